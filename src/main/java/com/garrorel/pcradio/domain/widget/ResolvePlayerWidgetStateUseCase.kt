/*
 * Picks the widget state from sources in priority order: a valid live playback snapshot, then the
 * persisted state, then a valid fallback station state, and finally an empty state with no
 * station. Only the live path merges two sources, carrying artwork over from the persisted state.
 * Both validity checks require a positive id plus a non-blank name and URL.
 */
package com.garrorel.pcradio.domain.widget

import com.garrorel.pcradio.domain.player.PlayerPlaybackSnapshot
import com.garrorel.pcradio.player.StationPlayerState

class ResolvePlayerWidgetStateUseCase {

    operator fun invoke(
        snapshot: PlayerPlaybackSnapshot?,
        persistedState: PlayerWidgetState?,
        fallbackStationState: StationPlayerState?
    ): PlayerWidgetState {
        // A snapshot that fails the check, such as one with stationId 0, is skipped, and
        // resolution falls through to the persisted state.
        snapshot
            ?.takeIf { it.isValidSnapshot() }
            ?.let { liveSnapshot ->
                // Artwork is only reused while the persisted state describes the same track
                val persistedArtworkState = persistedState
                    ?.takeIf {
                        it.stationId == liveSnapshot.stationId &&
                            it.trackTitle == liveSnapshot.stationTrackTitle
                    }
                // hasStation can be set to true because the validity check has already proved a
                // real station.
                return PlayerWidgetState(
                    stationId = liveSnapshot.stationId,
                    stationName = liveSnapshot.stationName,
                    stationUrl = liveSnapshot.stationUrl,
                    trackTitle = liveSnapshot.stationTrackTitle,
                    logoUrl = liveSnapshot.stationLogoUrl,
                    trackArtworkUrl = persistedArtworkState?.trackArtworkUrl.orEmpty(),
                    trackArtworkQuery = persistedArtworkState?.trackArtworkQuery,
                    isPlaying = liveSnapshot.isPlaying,
                    hasStation = true,
                    countryId = liveSnapshot.countryId
                )
            }

        // Any persisted state wins over the fallback, with no validity check of its own.
        persistedState?.let { return it }

        // Fallback states are always shown as paused and carry no artwork.
        fallbackStationState
            ?.takeIf { it.isValidFallback() }
            ?.let { stationState ->
                return PlayerWidgetState(
                    stationId = stationState.id,
                    stationName = stationState.name,
                    stationUrl = stationState.url,
                    trackTitle = stationState.currentTrackTitle,
                    logoUrl = stationState.logoUrl,
                    isPlaying = false,
                    hasStation = true,
                    countryId = stationState.countryId
                )
            }

        // With nothing usable, hasStation is false and every other field keeps its blank or zero
        // default.
        return PlayerWidgetState(
            stationName = "",
            trackTitle = "",
            logoUrl = "",
            isPlaying = false,
            hasStation = false
        )
    }

    private fun PlayerPlaybackSnapshot.isValidSnapshot(): Boolean {
        return stationId > 0 &&
            stationName.isNotBlank() &&
            stationUrl.isNotBlank()
    }

    private fun StationPlayerState.isValidFallback(): Boolean {
        return id > 0 &&
            name.isNotBlank() &&
            url.isNotBlank()
    }
}
