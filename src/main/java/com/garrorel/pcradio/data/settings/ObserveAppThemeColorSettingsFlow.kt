/*
 * Wraps a Preferences flow as an AppThemeColorSettings flow: collecting it collects the upstream,
 * and each snapshot is parsed and normalized by ObserveAppThemeColorSettingsCollector.
 */
package com.garrorel.pcradio.data.settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences
import com.garrorel.pcradio.domain.settings.AppThemeColorSettings

class ObserveAppThemeColorSettingsFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<AppThemeColorSettings> {
    override suspend fun collect(collector: FlowCollector<AppThemeColorSettings>) {
        // Each collect call starts its own upstream collection, so parsing runs again for each
        // collector and each snapshot.
        upstream.collect(
            ObserveAppThemeColorSettingsCollector(
                collector = collector,
                repository = repository
            )
        )
    }
}
