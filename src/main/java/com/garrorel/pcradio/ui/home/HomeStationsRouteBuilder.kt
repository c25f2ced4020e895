/*
 * Builds the navigation route for a filtered stations list: path segments always, then any
 * optional query parameters.
 */
package com.garrorel.pcradio.ui.home

fun buildFilteredStationsRoute(
    filterType: String,
    id: Int,
    encodedFilterName: String,
    page: Int = 0,
    ordering: String? = null,
    countryId: Int? = null,
    countryName: String? = null
): String {
    val base = "filtered_stations/$filterType/$id/$encodedFilterName/$page"
    val query = buildList {
        // Blank ordering and countryName are skipped, and parameters keep the order ordering,
        // countryId, countryName.
        if (!ordering.isNullOrBlank()) add("ordering=$ordering")
        countryId?.let { add("countryId=$it") }
        countryName?.takeIf { it.isNotBlank() }?.let { add("countryName=$it") }
    }
    return if (query.isEmpty()) base else "$base?${query.joinToString("&")}"
}
