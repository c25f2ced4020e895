/*
 * Turns each Preferences snapshot into a StartupDestination using the key held by
 * SettingsRepositoryImpl, emitting one value per upstream emission.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import com.garrorel.pcradio.domain.settings.StartupDestination
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StartupDestinationFlow(
    private val source: Flow<Preferences>,
    private val settings: SettingsRepositoryImpl
) : Flow<StartupDestination> {
    override suspend fun collect(collector: FlowCollector<StartupDestination>) {
        source.collect { prefs ->
            val rawValue = prefs[settings.startupDestinationKey]
            // A missing key gives a null rawValue, which goes to fromStorageKey unchanged, so the
            // default destination is chosen there.
            val selection = StartupDestination.fromStorageKey(rawValue)
            collector.emit(selection)
        }
    }
}
