/*
 * Carries the outcome of a station playback report, with moderation status and window threshold
 * counters.
 */
package com.garrorel.pcradio.data

data class StationPlaybackReportResult(
    val stationId: Int,
    val responseCode: String?,
    val accepted: Boolean,
    val alreadyRecorded: Boolean,
    val status: String?,
    val moderationStatus: String?,
    val currentWindowReports: Int?,
    val threshold: Int?,
    val windowSeconds: Int?,
    val thresholdReached: Boolean
)
