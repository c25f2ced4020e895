/*
 * Names the three visual variants a tabs component can take.
 */
package com.garrorel.pcradio.ui.components

enum class AppTabsVariant {
    Secondary,
    Overlay,
    CompactDialog
}
