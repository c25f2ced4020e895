package com.garrorel.pcradio.domain.player

/**
 * Stations are untyped and may contain nulls; hasNext marks further pages.
 */
data class PlayerCarouselPage(val stations: List<Any?>, val hasNext: Boolean)
