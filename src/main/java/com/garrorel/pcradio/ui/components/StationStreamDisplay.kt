/*
 * Picks an optional stream URL label to show users for unrated streams.
 */
package com.garrorel.pcradio.ui.components

import com.garrorel.pcradio.domain.player.StationStream

/**
 * Returns null when user URLs are hidden or the bitrate is positive. Otherwise it returns the
 * trimmed URL, or null if it is blank; for example, a null bitrate and "  abc " give "abc".
 */
fun resolveUserStationStreamUrlLabel(stream: StationStream, showUserStreamUrls: Boolean): String? {
    if (!showUserStreamUrls || (stream.bitrateKbps ?: 0) > 0) return null
    return stream.url.trim().takeIf(String::isNotBlank)
}
