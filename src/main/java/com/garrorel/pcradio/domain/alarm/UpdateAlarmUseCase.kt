/*
 * Saves an edited alarm item by passing it to the repository.
 */
package com.garrorel.pcradio.domain.alarm

class UpdateAlarmUseCase(
    private val repository: AlarmRepository
) {
    suspend operator fun invoke(item: AlarmItem) {
        repository.updateAlarm(item)
    }
}
