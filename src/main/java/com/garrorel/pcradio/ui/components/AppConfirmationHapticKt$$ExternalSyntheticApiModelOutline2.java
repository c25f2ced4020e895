/*
 * Declares an abstract class with no fields, constructors or methods of its own.
 */
package com.garrorel.pcradio.ui.components;

public abstract class AppConfirmationHapticKt$$ExternalSyntheticApiModelOutline2 {}
