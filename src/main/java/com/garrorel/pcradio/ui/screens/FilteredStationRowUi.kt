/*
 * Bundles a station with its display fields and up to three optional stream URLs, each numbered
 * alongside an optional bitrate in Kbps.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.components.StationUi

data class FilteredStationRowUi(
    val id: Int,
    val name: String,
    val station: StationUi,
    val logoUrl: String,
    val streamUrl1: String?,
    val streamUrl2: String?,
    val streamUrl3: String?,
    val streamBitrate1Kbps: Int?,
    val streamBitrate2Kbps: Int?,
    val streamBitrate3Kbps: Int?
)
