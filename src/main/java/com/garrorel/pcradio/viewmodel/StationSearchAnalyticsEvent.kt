/*
 * Pairs a search term with whether that search found any results.
 */
package com.garrorel.pcradio.viewmodel

data class StationSearchAnalyticsEvent(
    val searchTerm: String,
    val hasResults: Boolean
)
