/*
 * The playback-report moderation signal, giving the reports in the current window against a
 * threshold; any field may be null.
 */
package com.garrorel.pcradio.data.api

data class StationPlaybackReportModerationSignalResponse(
    val status: String? = null,
    val current_window_reports: Int? = null,
    val threshold: Int? = null,
    val window_seconds: Int? = null,
    val threshold_reached: Boolean? = null,
)
