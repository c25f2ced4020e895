/*
 * Declares suspendable create, read, update, delete and enable-toggle operations for alarms. Each
 * takes a Continuation and returns Object, following the Kotlin suspend calling convention.
 */
package com.garrorel.pcradio.domain.alarm;

import kotlin.coroutines.Continuation;

public interface AlarmRepository {

    Object getAllAlarms(Continuation $completion);

    Object getAlarmById(long id, Continuation $completion);

    Object addAlarm(AlarmItem alarm, Continuation $completion);

    Object updateAlarm(AlarmItem alarm, Continuation $completion);

    Object removeAlarm(long id, Continuation $completion);

    Object setAlarmEnabled(long id, boolean enabled, Continuation $completion);
}
