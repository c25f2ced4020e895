/*
 * Whether a playback report was accepted or already recorded; both may be null.
 */
package com.garrorel.pcradio.data.api

data class StationPlaybackReportStateResponse(
    val accepted: Boolean? = null,
    val already_recorded: Boolean? = null,
)
