/*
 * Schedules and cancels alarms by trigger time and id, and reports exact-alarm capability.
 */
package com.garrorel.pcradio.domain.alarm;

public interface AlarmScheduler {

    boolean canScheduleExactAlarms();

    void scheduleAlarm(AlarmItem alarm, long triggerAtMillis);

    void cancelAlarm(long alarmId);
}
