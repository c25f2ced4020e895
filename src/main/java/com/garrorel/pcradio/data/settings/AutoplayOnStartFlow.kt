/*
 * Turns each Preferences snapshot from upstream into one Boolean by collecting upstream with
 * AutoplayOnStartFlowCollector; nothing is read until collect runs, and every collect starts its
 * own upstream collection.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Локальный Flow вместо `Flow.map { ... }` */
class AutoplayOnStartFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AutoplayOnStartFlowCollector(collector, repository))
    }
}
