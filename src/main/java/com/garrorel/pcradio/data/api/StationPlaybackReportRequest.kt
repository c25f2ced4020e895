/*
 * The playback report body; reason and platform are required, and the other fields are optional.
 */
package com.garrorel.pcradio.data.api

data class StationPlaybackReportRequest(
    val reason: String,
    val stream_index: Int? = null,
    val platform: String,
    val country_code: String? = null,
    val playback_error: String? = null,
)
