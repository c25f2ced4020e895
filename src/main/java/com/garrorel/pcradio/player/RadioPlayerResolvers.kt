/*
 * Pure helpers for the player: they pick a pinned stream index, choose the title shown for a
 * broadcast, and decide whether cached artwork may be shown or a new request skipped. The artwork
 * checks match station id and query against a TrackArtworkState so an image or request is never
 * reused for a different track.
 */
@file:JvmName("RadioPlayerViewModelKt")

package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.player.StationStream

internal fun resolvePinnedPreferredStreamIndex(
    index: Int?,
    streams: List<StationStream>,
): Int? {
    // The pinned index is kept only while some stream still has it. For example, index 3 with
    // streams indexed 0 and 1 gives null.
    return index?.takeIf { value -> streams.any { stream -> stream.index == value } }
}

internal fun resolvePlaybackBroadcastTrackTitle(
    previousTrackTitle: String,
    broadcastTitle: String?,
    isIcyStatusLine: Boolean,
    coerceYoutubeIcyToLastFm: Boolean,
): String {
    val trimmedBroadcast = broadcastTitle?.trim().orEmpty()
    if (isIcyStatusLine && trimmedBroadcast.isNotBlank()) {
        return trimmedBroadcast
    }
    // A non-blank ICY status line has already returned above. Without one, the coercion flag
    // blanks the title instead of keeping the previous one.
    if (coerceYoutubeIcyToLastFm) {
        return ""
    }
    return previousTrackTitle.trim()
}

internal fun resolveTrackArtworkMetaTitle(
    metaTitle: String,
    fallbackTrackTitle: String,
    metadataDisplayEnabled: Boolean,
): String {
    if (!metadataDisplayEnabled) {
        return ""
    }
    return metaTitle.trim().ifBlank { fallbackTrackTitle.trim() }
}

internal fun shouldDisplayTrackArtwork(
    stationId: Int?,
    artworkQuery: String?,
    state: TrackArtworkState,
): Boolean {
    if (!state.isArtworkVisible) return false
    if (state.artworkUrl.isNullOrBlank()) return false
    if (state.stationId != stationId) return false
    return state.artworkQuery == artworkQuery
}

internal fun shouldSkipTrackArtworkRequest(
    currentStationId: Int?,
    currentArtworkQuery: String?,
    requestStationId: Int,
    requestedQuery: String,
    isArtworkVisible: Boolean,
    hasPendingJob: Boolean,
): Boolean {
    if (currentStationId != requestStationId) return false
    if (currentArtworkQuery != requestedQuery) return false
    // A matching request is skipped only while a job is pending or the artwork is already visible.
    // A match that is hidden and idle is requested again.
    return hasPendingJob || isArtworkVisible
}
