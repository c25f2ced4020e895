/*
 * Deletes one stored alarm by ID through the repository.
 */
package com.garrorel.pcradio.domain.alarm

class RemoveAlarmUseCase(
    private val repository: AlarmRepository
) {
    suspend operator fun invoke(alarmId: Long) {
        repository.removeAlarm(alarmId)
    }
}
