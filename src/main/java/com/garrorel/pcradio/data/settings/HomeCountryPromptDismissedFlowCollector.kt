/*
 * Maps each preferences snapshot to the prompt-dismissed flag, emitting false when the key is
 * absent, so the prompt counts as not dismissed.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class HomeCountryPromptDismissedFlowCollector(
    val collector: FlowCollector<Boolean>,
    val repository: SettingsRepositoryImpl,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[repository.homeCountryPromptDismissedKey] ?: false)
    }
}
