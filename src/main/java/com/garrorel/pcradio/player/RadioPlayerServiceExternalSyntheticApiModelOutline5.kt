/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.garrorel.pcradio.player

abstract class RadioPlayerServiceExternalSyntheticApiModelOutline5
