/*
 * Chooses the player carousel's station list, putting the current station first when the ranked
 * list does not contain it.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.player.StationPlayerState

internal fun resolvePlayerCarouselStations(
    ranked: List<StationPlayerState>,
    state: StationPlayerState?,
    hasAttemptedGuideLoad: Boolean,
    guideStationsEmpty: Boolean
): List<StationPlayerState> {
    if (state == null) return ranked
    if (ranked.any { it.id == state.id }) return ranked
    if (hasAttemptedGuideLoad && guideStationsEmpty) {
        // When the guide loaded empty, a station with a positive id stands alone, and any other
        // station is still placed ahead of the ranked list.
        return if (state.id > 0) listOf(state) else (listOf(state) + ranked)
    }
    return listOf(state) + ranked
}
