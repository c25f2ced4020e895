/*
 * Maps a stored PlayerWidgetState to a PlayerWidgetViewState, choosing field by field between
 * resolved values and the placeholder texts the caller supplies. When preferResolvedState is
 * false, the station name, track title, logo and background all fall back to placeholders. Artwork
 * counts only when its stored query equals the query resolved from the current track title, so
 * artwork left over from an earlier track is dropped.
 */
package com.garrorel.pcradio.ui.widget

import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.player.ResolveTrackArtworkQueryUseCase
import com.garrorel.pcradio.domain.widget.PlayerWidgetState

internal class PlayerWidgetViewStateMapper {

    private val resolveTrackArtworkQueryUseCase = ResolveTrackArtworkQueryUseCase()

    /**
     * True only for a one-character value that equals the whole first word of a fallback with two
     * or more words, e.g. "A" with "A new song"; a one-word or blank fallback gives false.
     */
    fun isTruncatedSingleLetterFallback(value: String, fallbackTitle: String): Boolean {
        if (value.length != 1) return false
        val parts = fallbackTitle.trim().split(Regex("\\s+"))
        return parts.size > 1 && parts.first() == value
    }

    fun map(
        widgetState: PlayerWidgetState,
        placeholderStationName: String,
        fallbackTrackTitle: String,
        emptyStateTrackTitle: String,
        preferResolvedState: Boolean
    ): PlayerWidgetViewState {
        val hasStation = widgetState.hasStation
        val hasLogoUrl = widgetState.logoUrl.isNotBlank()
        val hasArtworkForCurrentTrack = widgetState.trackArtworkUrl.isNotBlank() &&
            widgetState.trackArtworkQuery == resolveTrackArtworkQueryUseCase.invoke(widgetState.trackTitle)
        val showPlaceholderLogo = !(preferResolvedState && (hasLogoUrl || hasArtworkForCurrentTrack))
        val displayStationName = when {
            !preferResolvedState -> placeholderStationName
            hasStation && widgetState.stationName.isNotBlank() -> widgetState.stationName
            else -> placeholderStationName
        }
        // The trimmed title is emptied when it is just the fallback's leading letter, so the when
        // below then picks the fallback instead.
        val safeResolvedTrackTitle = widgetState.trackTitle
            .trim()
            .takeUnless { isTruncatedSingleLetterFallback(it, fallbackTrackTitle) }
            .orEmpty()

        // A missing station outranks everything else, so hasStation=false always shows
        // emptyStateTrackTitle, even when resolved state is preferred.
        val displayTrackTitle = when {
            !hasStation -> emptyStateTrackTitle
            !preferResolvedState -> fallbackTrackTitle
            safeResolvedTrackTitle.isNotBlank() -> safeResolvedTrackTitle
            else -> fallbackTrackTitle
        }

        return PlayerWidgetViewState(
            stationName = displayStationName,
            trackTitle = displayTrackTitle,
            logoUrl = if (showPlaceholderLogo) "" else widgetState.logoUrl,
            trackArtworkUrl = if (showPlaceholderLogo || !hasArtworkForCurrentTrack) "" else widgetState.trackArtworkUrl,
            isPlaying = widgetState.isPlaying,
            hasStation = hasStation,
            playPauseIconRes = if (widgetState.isPlaying) R.drawable.ui_icon_pause_filled_24 else R.drawable.ui_icon_play_filled_24,
            controlsEnabled = hasStation,
            showPlaceholderLogo = showPlaceholderLogo,
            useEmptyBackground = !preferResolvedState || !hasStation
        )
    }

}
