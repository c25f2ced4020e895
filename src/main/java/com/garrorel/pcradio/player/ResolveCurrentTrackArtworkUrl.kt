/*
 * Returns the stored artwork URL only if there is a player state, its track title produces an
 * artwork query, and shouldDisplayTrackArtwork accepts the state for that station and query.
 * Otherwise it returns null.
 */
@file:JvmName("ResolveCurrentTrackArtworkUrlKt")

package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.player.ResolveTrackArtworkQueryUseCase

internal fun resolveCurrentTrackArtworkUrl(
    playerState: StationPlayerState?,
    state: TrackArtworkState,
): String? {
    val currentPlayerState = playerState ?: return null
    val currentArtworkQuery = ResolveTrackArtworkQueryUseCase().invoke(currentPlayerState.currentTrackTitle)
        ?: return null
    val currentArtworkUrl = state.artworkUrl
    if (!shouldDisplayTrackArtwork(currentPlayerState.id, currentArtworkQuery, state)) {
        return null
    }
    return currentArtworkUrl
}
