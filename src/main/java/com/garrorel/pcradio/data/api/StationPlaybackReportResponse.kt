/*
 * The reply to a playback report, holding its state and moderation signal; every field defaults to
 * null.
 */
package com.garrorel.pcradio.data.api

data class StationPlaybackReportResponse(
    val status: String? = null,
    val code: String? = null,
    val message: String? = null,
    val report: StationPlaybackReportStateResponse? = null,
    val moderation_signal: StationPlaybackReportModerationSignalResponse? = null,
)
