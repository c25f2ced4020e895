/*
 * Suspending alarm storage keyed by a Long id. getAlarmById may return null, and an alarm is
 * enabled or disabled by id without passing a full item.
 */
package com.garrorel.pcradio.domain.alarm

interface AlarmRepository {
    suspend fun getAllAlarms(): List<AlarmItem>

    suspend fun getAlarmById(id: Long): AlarmItem?

    suspend fun addAlarm(item: AlarmItem)

    suspend fun updateAlarm(item: AlarmItem)

    suspend fun removeAlarm(id: Long)

    suspend fun setAlarmEnabled(id: Long, enabled: Boolean)
}
