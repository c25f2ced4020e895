/*
 * Passes every stored alarm to the exact-alarm scheduler and returns how many it accepted.
 */
package com.garrorel.pcradio.domain.alarm

import java.time.LocalDateTime

/**
 * Reschedules every enabled alarm and returns how many were scheduled.
 */
class RescheduleEnabledAlarmsUseCase(
    private val alarmRepository: AlarmRepository,
    private val scheduleExactAlarmUseCase: ScheduleExactAlarmUseCase
) {
    suspend operator fun invoke(now: LocalDateTime = LocalDateTime.now()): Int {
        var scheduledCount = 0
        alarmRepository.getAllAlarms().forEach { alarm ->
            if (scheduleExactAlarmUseCase(alarm, now)) {
                scheduledCount++
            }
        }
        return scheduledCount
    }
}
