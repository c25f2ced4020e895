/*
 * Request body for a station engagement event. Its snake_case property names match the JSON keys
 * directly, and only type is required.
 */
package com.garrorel.pcradio.data.api

data class StationEngagementEventRequest(
    val station_id: Int? = null,
    val type: String,
    val view_session_id: String? = null,
    val duration_seconds: Int? = null
)
