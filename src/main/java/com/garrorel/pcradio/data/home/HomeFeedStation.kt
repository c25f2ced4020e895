/*
 * Holds one home feed station: its genres, logo, up to three stream URLs with optional bitrates in
 * kbps, and a user-station flag.
 */
package com.garrorel.pcradio.data.home

data class HomeFeedStation(
    val id: Int,
    val name: String,
    val genres: List<HomeFeedGenre>,
    val logoUrl: String?,
    val streamUrl: String?,
    val streamUrl2: String?,
    val streamUrl3: String?,
    val streamBitrate1Kbps: Int?,
    val streamBitrate2Kbps: Int?,
    val streamBitrate3Kbps: Int?,
    val isUserStation: Boolean = false,
)
