/*
 * Maps each preferences snapshot to one Boolean for the downstream collector, read through the
 * repository's key.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SettingsPersonalizationTabSeenCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Unlike the retention flags, an absent key gives false, so the tab counts as unseen until
        // a value is stored.
        downstream.emit(value[repository.settingsPersonalizationTabSeenKey] ?: false)
    }
}
