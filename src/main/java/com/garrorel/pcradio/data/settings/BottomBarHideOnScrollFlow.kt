/*
 * Wraps the Preferences flow so that collecting it yields one Boolean per upstream emission,
 * computed by BottomBarHideOnScrollFlowCollector from the given repository's key.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Локальный Flow вместо `Flow.map { ... }` */
class BottomBarHideOnScrollFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(BottomBarHideOnScrollFlowCollector(collector, repository))
    }
}
