package com.garrorel.pcradio.ui.screens

/** The related-stations tabs of the full player, in their fixed order. */
enum class LandscapeRelatedTab {
    RECENT,
    SIMILAR,
    FAVORITES,
}
