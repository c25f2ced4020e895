/*
 * Holds a station as the UI shows it, with up to three optional stream slots and per-slot
 * bitrates.
 */
package com.garrorel.pcradio.ui.model

data class StationUi(
    val id: String,
    val name: String,
    val genres: List<String>,
    val logoUrl: String?,
    val streamUrl: String?,
    val streamUrl2: String? = null,
    val streamUrl3: String? = null,
    val streamBitrate1Kbps: Int? = null,
    val streamBitrate2Kbps: Int? = null,
    val streamBitrate3Kbps: Int? = null,
    val isUserStation: Boolean = false,
)
