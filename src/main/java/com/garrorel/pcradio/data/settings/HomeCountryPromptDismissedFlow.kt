/*
 * Exposes whether the home country prompt was dismissed, collecting preference snapshots through a
 * HomeCountryPromptDismissedFlowCollector built for each downstream collector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HomeCountryPromptDismissedFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(HomeCountryPromptDismissedFlowCollector(collector, repository))
    }
}
