/*
 * Picks one navigation source by flag priority: history, then favorites, then recommended, else
 * country, so the earliest set flag wins; isAdaptiveEnabled never affects the choice.
 */
package com.garrorel.pcradio.domain.player

data class StationNavigationSourceSettings(
    val isHistoryEnabled: Boolean = false,
    val isFavoritesEnabled: Boolean = false,
    val isRecommendedEnabled: Boolean = false,
    val isAdaptiveEnabled: Boolean = true
) {
    val selectedSource: StationNavigationSource get() = when {
        isHistoryEnabled -> StationNavigationSource.HISTORY
        isFavoritesEnabled -> StationNavigationSource.FAVORITES
        isRecommendedEnabled -> StationNavigationSource.RECOMMENDED
        else -> StationNavigationSource.COUNTRY
    }
}
