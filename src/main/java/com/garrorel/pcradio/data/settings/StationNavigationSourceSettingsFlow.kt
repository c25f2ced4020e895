/*
 * Turns each Preferences snapshot into navigation-source settings in two passes. The raw flags are
 * first read into a settings object only to resolve selectedSource. A second object is then built
 * from that single resolved source plus the adaptive flag. One value is emitted per upstream
 * emission.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.player.StationNavigationSourceSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StationNavigationSourceSettingsFlow(
    private val source: Flow<Preferences>,
    private val settings: SettingsRepositoryImpl
) : Flow<StationNavigationSourceSettings> {
    override suspend fun collect(collector: FlowCollector<StationNavigationSourceSettings>) {
        // Absent source flags read as false, while the adaptive flag below reads as true when
        // absent.
        source.collect { prefs ->
            val stored = StationNavigationSourceSettings(
                historyEnabled = prefs[settings.stationNavigationHistoryEnabledKey] ?: false,
                favoritesEnabled = prefs[settings.stationNavigationFavoritesEnabledKey] ?: false,
                recommendedEnabled = prefs[settings.stationNavigationRecommendedEnabledKey] ?: false
            )
            // Keep only the single source resolved from the stored flags
            val selection = StationNavigationSourceSettings(
                historyEnabled = stored.selectedSource == StationNavigationSource.HISTORY,
                favoritesEnabled = stored.selectedSource == StationNavigationSource.FAVORITES,
                recommendedEnabled = stored.selectedSource == StationNavigationSource.RECOMMENDED,
                adaptiveEnabled = prefs[settings.adaptiveStationNavigationEnabledKey] ?: true
            )
            // selectedSource is one value, so at most one of the three comparisons is true: stored
            // history=true and favorites=true still emits only one enabled source.
            collector.emit(selection)
        }
    }
}
