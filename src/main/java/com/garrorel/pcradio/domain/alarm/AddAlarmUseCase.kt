/*
 * Suspending use case that stores a new alarm through the repository.
 */
package com.garrorel.pcradio.domain.alarm

class AddAlarmUseCase(private val repository: AlarmRepository) {
    suspend operator fun invoke(alarm: AlarmItem) {
        repository.addAlarm(alarm)
    }
}
