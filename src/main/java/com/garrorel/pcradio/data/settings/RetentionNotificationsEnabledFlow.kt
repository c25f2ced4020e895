/*
 * Exposes a Preferences flow as a Boolean flow, mapping every upstream snapshot through
 * RetentionNotificationsEnabledCollector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RetentionNotificationsEnabledFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A fresh collector per collect call keeps separate collections independent, since no
        // state lives on this flow.
        upstream.collect(RetentionNotificationsEnabledCollector(collector, repository))
    }
}
