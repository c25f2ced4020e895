/*
 * Immutable value holding a station's id, name, genres, optional logo, and up to three optional
 * stream URLs and bitrates in kbps.
 */
package com.garrorel.pcradio.viewmodel

/**
 * As a data class, equality and hashCode compare all ten fields.
 */
internal data class SearchIdleStationUi(
    val id: Int,
    val name: String,
    val genres: List<String>,
    val logoUrl: String?,
    val streamUrl: String?,
    val streamUrl2: String?,
    val streamUrl3: String?,
    val streamBitrate1Kbps: Int?,
    val streamBitrate2Kbps: Int?,
    val streamBitrate3Kbps: Int?,
)
