package com.garrorel.pcradio.player.bass

/**
 * Снимок текстовых тегов активного BASS stream handle.
 */
data class BassStreamTagSnapshot(
    val shoutcastMetadata: String?,
    val oggTags: List<String>,
    val hlsSegmentInfo: String?
)
