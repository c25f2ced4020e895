/*
 * Writes an alarm's enabled flag by ID through the repository.
 */
package com.garrorel.pcradio.domain.alarm

class SetAlarmEnabledUseCase(
    private val repository: AlarmRepository
) {
    suspend operator fun invoke(alarmId: Long, isEnabled: Boolean) {
        repository.setAlarmEnabled(alarmId, isEnabled)
    }
}
