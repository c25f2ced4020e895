/*
 * Updates the history, favorites and recommended navigation flags in one preferences edit. COUNTRY
 * has no flag of its own, so choosing it clears all three.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.MutablePreferences

import com.garrorel.pcradio.domain.player.StationNavigationSource

// Disabling a source clears only its own flag; otherwise the given source becomes the only enabled one.
internal fun MutablePreferences.setStationNavigationSourceEnabledPreferences(
    repository: SettingsRepositoryImpl,
    source: StationNavigationSource,
    enabled: Boolean,
) {
    // COUNTRY is excluded here, so disabling COUNTRY falls to the else branch and writes false to
    // all three flags.
    if (!enabled && source != StationNavigationSource.COUNTRY) {
        when (source) {
            StationNavigationSource.HISTORY ->
                this[repository.stationNavigationHistoryEnabledKey] = false
            StationNavigationSource.FAVORITES ->
                this[repository.stationNavigationFavoritesEnabledKey] = false
            StationNavigationSource.RECOMMENDED ->
                this[repository.stationNavigationRecommendedEnabledKey] = false
            // This branch cannot be reached past the guard above, but it keeps the when
            // exhaustive.
            StationNavigationSource.COUNTRY -> Unit
        }
    } else {
        // Example: enabling FAVORITES writes history false, favorites true and recommended false,
        // while enabling COUNTRY writes all three as false.
        this[repository.stationNavigationHistoryEnabledKey] = source == StationNavigationSource.HISTORY
        this[repository.stationNavigationFavoritesEnabledKey] = source == StationNavigationSource.FAVORITES
        this[repository.stationNavigationRecommendedEnabledKey] = source == StationNavigationSource.RECOMMENDED
    }
}
