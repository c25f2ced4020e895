/*
 * Names the two carousel events that trigger a haptic response.
 */
package com.garrorel.pcradio.ui.components

/** Carousel moments that give haptic feedback. */
enum class StationCarouselHaptic {
    CenterCrossing,
    Settled
}
