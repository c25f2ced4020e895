/*
 * One stream URL with its tier index and optional bitrate in kbps.
 */
package com.garrorel.pcradio.domain.player

data class StationStream(
    val index: Int,
    val url: String,
    val bitrateKbps: Int?
)
