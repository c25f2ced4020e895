/*
 * Builds an AppThemeColorSettings from each Preferences snapshot: it parses the stored light and
 * dark color strings through the repository, normalizes them, and emits the result.
 */
package com.garrorel.pcradio.data.settings

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences
import com.garrorel.pcradio.domain.settings.AppThemeColorSettings
import com.garrorel.pcradio.domain.settings.normalizeAppThemeColorSettings

class ObserveAppThemeColorSettingsCollector(
    private val collector: FlowCollector<AppThemeColorSettings>,
    private val repository: SettingsRepositoryImpl
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(
            normalizeAppThemeColorSettings(
                repository.parseAppThemeColors(value[repository.appThemeLightColorsKey].orEmpty()),
                repository.parseAppThemeColors(value[repository.appThemeDarkColorsKey].orEmpty())
            )
        )
    }
}
