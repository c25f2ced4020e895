/*
 * Maps each Preferences snapshot to the Boolean under the repository's personalized retention key
 * and emits it downstream.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RetentionPersonalizedEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An unset key defaults to true, so the setting starts enabled.
        downstream.emit(value[repository.retentionPersonalizedEnabledKey] ?: true)
    }
}
