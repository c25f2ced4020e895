/*
 * Exposes a Boolean flow over upstream Preferences: each collect attaches a new
 * BottomPlayerFavoriteButtonFlowCollector, which emits one value per upstream snapshot.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Локальный Flow вместо `Flow.map { ... }` */
class BottomPlayerFavoriteButtonFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(BottomPlayerFavoriteButtonFlowCollector(collector, repository))
    }
}
