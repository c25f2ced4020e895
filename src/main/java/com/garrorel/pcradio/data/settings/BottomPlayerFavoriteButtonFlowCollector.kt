/*
 * Forwards one Boolean per Preferences snapshot, read from showBottomPlayerFavoriteButtonKey.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Коллектор, преобразующий Preferences в значение настройки */
class BottomPlayerFavoriteButtonFlowCollector(
    private val unsafeFlow: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key reads as null and defaults to true, so an unset value emits true.
        unsafeFlow.emit(value[repository.showBottomPlayerFavoriteButtonKey] ?: true)
    }
}
