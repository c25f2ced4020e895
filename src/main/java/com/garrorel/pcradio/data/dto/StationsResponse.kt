/*
 * Holds one page of stations with a total count, nullable next and previous references, and
 * optional country and ranking fields that default to null.
 */
package com.garrorel.pcradio.data.dto

data class StationsResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<StationDto>,
    val country: Int? = null,
    val country_code: String? = null,
    val local_date: String? = null,
    val updated_at: String? = null,
    val scope: String? = null,
    val ranking: String? = null,
    val country_context: Int? = null,
    val country_context_code: String? = null,
    val fresh_window_days: Int? = null,
)
