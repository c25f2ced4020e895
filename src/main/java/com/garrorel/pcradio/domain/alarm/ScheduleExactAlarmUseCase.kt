/*
 * Turns an alarm's hour, minute and repeat days into the next trigger time and hands it to the
 * scheduler, returning false when nothing was scheduled.
 */
package com.garrorel.pcradio.domain.alarm

import java.time.LocalDateTime
import java.time.ZoneId

/**
 * Schedules one exact alarm for the next valid occurrence.
 */
class ScheduleExactAlarmUseCase(
    private val alarmScheduler: AlarmScheduler,
    private val calculateNextAlarmDateTimeUseCase: CalculateNextAlarmDateTimeUseCase
) {
    operator fun invoke(
        alarm: AlarmItem,
        now: LocalDateTime = LocalDateTime.now()
    ): Boolean {
        if (!alarm.isEnabled) return false
        if (!alarmScheduler.canScheduleExactAlarms()) return false

        val nextAlarm = calculateNextAlarmDateTimeUseCase(
            from = now,
            hour = alarm.hour,
            minute = alarm.minute,
            repeatDays = alarm.repeatDays
        ) ?: return false

        // The local date-time is read in the device's current zone, so the epoch millis follow
        // that zone's offset at the trigger moment.
        val triggerAtMillis = nextAlarm.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        alarmScheduler.scheduleAlarm(alarm, triggerAtMillis)
        return true
    }
}
