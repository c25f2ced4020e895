/*
 * Trims artist and title, drops blank or duplicate parts, and joins the rest with " — ".
 */
package com.garrorel.pcradio.ui.components

internal fun formatBroadcastTrackSearchQuery(
    artist: String,
    title: String,
): String {
    return listOf(artist.trim(), title.trim())
        .filter(String::isNotBlank)
        .distinct()
        .joinToString(" — ")
}
