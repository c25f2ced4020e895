/*
 * Receives each Preferences snapshot and passes exactly one Boolean straight to the wrapped
 * collector, with no filtering of repeated values.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Коллектор, преобразующий Preferences в значение настройки */
class AutoplayOnStartFlowCollector(
    private val unsafeFlow: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // True only when both keys hold true, so a missing key (read as null) or a false value in
        // either one gives false.
        unsafeFlow.emit(
            value[repository.autoplayKey] == true && value[repository.autoplayExplicitOptInKey] == true,
        )
    }
}
