/*
 * Forwards one Boolean per Preferences snapshot, read from showBottomPlayerFullscreenButtonKey.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Коллектор, преобразующий Preferences в значение настройки */
class BottomPlayerFullscreenButtonFlowCollector(
    private val unsafeFlow: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Unlike the favorite-button collector, an absent key defaults to false here, so an unset
        // value emits false.
        unsafeFlow.emit(value[repository.showBottomPlayerFullscreenButtonKey] ?: false)
    }
}
