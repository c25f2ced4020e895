/*
 * Exposes a Preferences flow as a Boolean flow by routing every upstream snapshot through
 * PreferLowBitrateStreamCollector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferLowBitrateStreamFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call builds its own collector, so separate collections share no state.
        upstream.collect(PreferLowBitrateStreamCollector(collector, repository))
    }
}
