/*
 * Declares an empty internal abstract class that has no state or behavior of its own.
 */
package com.garrorel.pcradio.ui.theme

internal abstract class ApplicationNightModeControllerExternalSyntheticApiModelOutline1 {
}
