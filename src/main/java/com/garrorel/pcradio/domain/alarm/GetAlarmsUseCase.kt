/*
 * Returns all stored alarms by delegating straight to the repository.
 */
package com.garrorel.pcradio.domain.alarm

class GetAlarmsUseCase(
    private val repository: AlarmRepository
) {
    suspend operator fun invoke() = repository.getAllAlarms()
}
