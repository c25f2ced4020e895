/*
 * Resolves artwork for a query through the updater's use case, at the quality's pixel size.
 */
package com.garrorel.pcradio.ui.widget

import com.garrorel.pcradio.domain.settings.TrackArtworkQuality

internal suspend fun fetchArtworkUrl(artworkQuery: String, artworkQuality: TrackArtworkQuality) =
    PlayerWidgetUpdater.getTrackArtworkUrlUseCase(
        artworkQuery,
        artworkQuality.sizePx,
    )
