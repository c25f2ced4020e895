/*
 * Forwards one Boolean per Preferences snapshot to the wrapped collector, read from
 * bottomBarHideOnScrollKey.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Коллектор, преобразующий Preferences в значение настройки */
class BottomBarHideOnScrollFlowCollector(
    private val unsafeFlow: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key reads as null and falls back to true, so an unset value emits true.
        unsafeFlow.emit(value[repository.bottomBarHideOnScrollKey] ?: true)
    }
}
