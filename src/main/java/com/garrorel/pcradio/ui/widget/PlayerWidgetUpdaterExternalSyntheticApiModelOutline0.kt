/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.garrorel.pcradio.ui.widget

abstract class `PlayerWidgetUpdater$$ExternalSyntheticApiModelOutline0` {
}
