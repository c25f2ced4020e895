/*
 * Type tags are plain strings, and the type lookups match their exact text.
 */
package com.garrorel.pcradio.data.dto

/**
 * String constants for pinned filter types.
 */
object PinnedFilterCardType {
    const val COUNTRY = "country"

    const val LANGUAGE = "language"

    const val GENRE = "genre"

    const val STATION_TOPIC = "station_topic"
}
