/*
 * Maps each Preferences snapshot to the Boolean under the repository's notifications retention key
 * and emits it downstream.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RetentionNotificationsEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key reads as true, so notifications count as enabled until stored otherwise.
        downstream.emit(value[repository.retentionNotificationsEnabledKey] ?: true)
    }
}
