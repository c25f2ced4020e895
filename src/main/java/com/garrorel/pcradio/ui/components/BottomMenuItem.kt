/*
 * Lists the four destinations of the bottom menu bar.
 */
package com.garrorel.pcradio.ui.components

enum class BottomMenuItem {
    HOME,
    STATIONS,
    FAVORITES,
    MORE
}
