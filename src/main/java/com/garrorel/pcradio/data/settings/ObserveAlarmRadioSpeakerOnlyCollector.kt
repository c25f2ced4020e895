/*
 * Turns each Preferences snapshot into the alarm-radio-speaker-only Boolean, using the key that
 * SettingsRepositoryImpl exposes, and passes it on to the wrapped collector.
 */
package com.garrorel.pcradio.data.settings

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class ObserveAlarmRadioSpeakerOnlyCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // If the key is missing, false is emitted; a value goes out for every snapshot, even when
        // it has not changed.
        collector.emit(value[repository.alarmRadioSpeakerOnlyKey] ?: false)
    }
}
