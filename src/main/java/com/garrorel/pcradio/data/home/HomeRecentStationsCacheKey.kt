/*
 * Two keys are equal only when the language and both history lists match in order.
 */
package com.garrorel.pcradio.data.home

internal data class HomeRecentStationsCacheKey(
    val languageTag: String,
    val apiHistory: List<HomeRecentHistoryItem>,
    val userHistory: List<HomeRecentHistoryItem>,
)
