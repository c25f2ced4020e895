/*
 * Stores alarms through the DAO. After every write it reloads the whole table to refresh a
 * device-protected snapshot and to switch boot rescheduling on or off. Both collaborators are
 * optional; when one is null the DAO write still happens and only that mirroring step is skipped.
 * getAllAlarms also resyncs on read, but getAlarmById does not.
 */
package com.garrorel.pcradio.data.alarm

import com.garrorel.pcradio.data.dto.AlarmDao
import com.garrorel.pcradio.domain.alarm.AlarmBootRescheduleController
import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.domain.alarm.AlarmRepository

/**
 * Boot rescheduling is wanted only while at least one alarm is enabled; an empty list gives false.
 */
fun shouldEnableAlarmBootRescheduleReceiver(alarms: List<AlarmItem>): Boolean =
    alarms.any { it.isEnabled }

/**
 * Реализация репозитория для будильников.
 */
class AlarmRepositoryImpl(
    private val dao: AlarmDao,
    private val alarmSnapshotStore: DeviceProtectedAlarmSnapshotStore? = null,
    private val alarmBootRescheduleController: AlarmBootRescheduleController? = null,
) : AlarmRepository {

    override suspend fun addAlarm(item: AlarmItem) {
        dao.insert(item.toDto())
        syncAlarmSnapshot()
    }

    override suspend fun getAlarmById(id: Long): AlarmItem? =
        dao.getById(id)?.toDomain()

    override suspend fun getAllAlarms(): List<AlarmItem> =
        loadAllAlarms().also { alarms ->
            syncAlarmBootState(alarms)
        }

    override suspend fun removeAlarm(id: Long) {
        dao.deleteById(id)
        syncAlarmSnapshot()
    }

    override suspend fun updateAlarm(item: AlarmItem) {
        dao.update(item.toDto())
        syncAlarmSnapshot()
    }

    override suspend fun setAlarmEnabled(id: Long, enabled: Boolean) {
        // An unknown id returns without writing or syncing. Copying the stored DTO keeps all other
        // fields as saved.
        val current = dao.getById(id) ?: return
        dao.update(current.copy(isEnabled = enabled))
        syncAlarmSnapshot()
    }

    suspend fun loadAllAlarms(): List<AlarmItem> =
        dao.getAll().map { it.toDomain() }

    /**
     * The table is reloaded rather than patched, so the snapshot always matches the full stored
     * state after a change.
     */
    suspend fun syncAlarmSnapshot() {
        syncAlarmBootState(loadAllAlarms())
    }

    /**
     * The snapshot is saved before the receiver toggle. Each step is skipped on its own when its
     * collaborator is null.
     */
    fun syncAlarmBootState(alarms: List<AlarmItem>) {
        alarmSnapshotStore?.saveEnabledAlarms(alarms)
        alarmBootRescheduleController?.setRescheduleOnBootEnabled(
            shouldEnableAlarmBootRescheduleReceiver(alarms),
        )
    }
}
