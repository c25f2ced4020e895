/*
 * Mutable genre record with a running score and station-occurrence count.
 */
package com.garrorel.pcradio.data.home

data class MutableHomeGenreAffinity(
    val id: Int,
    val parentId: Int?,
    var name: String,
    var score: Int = 0,
    var stationOccurrences: Int = 0
)
