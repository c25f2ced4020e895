/*
 * Checks that AlarmRepositoryImpl mirrors every change into DeviceProtectedAlarmSnapshotStore and
 * tells the boot controller whether any alarm is enabled. The controller is a lambda that records
 * each Boolean it receives, so the test can read the first and last switch states. The snapshot is
 * read straight from the store, so each assertion shows what was written after the preceding
 * repository call.
 */
package com.garrorel.pcradio.data.alarm

import androidx.room.Room
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.domain.alarm.AlarmBootRescheduleController
import com.garrorel.pcradio.domain.alarm.AlarmItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AlarmRepositorySnapshotTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    @Test
    fun savedAlarmsReachTheDirectBootSnapshotAndTheBootSwitch() = runBlocking {
        val bootStates = mutableListOf<Boolean>()
        val snapshot = DeviceProtectedAlarmSnapshotStore(context)
        val repository = AlarmRepositoryImpl(
            dao = db.alarmDao(),
            alarmSnapshotStore = snapshot,
            alarmBootRescheduleController = AlarmBootRescheduleController { bootStates += it },
        )
        val weekdays = AlarmItem(
            id = 1, stationId = "128", alarmName = "Work", hour = 6, minute = 45, repeatDays = setOf(1, 2, 3, 4, 5),
            isEnabled = true, isRepeat = true, isGradualVolumeIncreaseEnabled = true, maxVolumeFraction = 0.6f,
        )
        val sunday = weekdays.copy(id = 2, alarmName = "Sunday", repeatDays = setOf(7), isEnabled = false,
            isGradualVolumeIncreaseEnabled = false, maxVolumeFraction = null)

        repository.addAlarm(weekdays)
        repository.addAlarm(sunday)
        // Both alarms come back, the disabled one included, in the order added.
        assertEquals(listOf(weekdays, sunday), repository.getAllAlarms())
        // Only enabled alarms go into the copy read before the first unlock.
        assertEquals(listOf(weekdays), snapshot.readEnabledAlarms())

        // Enabling 2 before disabling 1 keeps one alarm enabled throughout; afterwards the
        // snapshot holds only alarm 2.
        repository.setAlarmEnabled(2, true)
        repository.setAlarmEnabled(1, false)
        assertEquals(listOf(sunday.copy(isEnabled = true)), snapshot.readEnabledAlarms())

        repository.removeAlarm(2)
        // Removing the only enabled alarm empties the snapshot.
        assertEquals(emptyList<AlarmItem>(), snapshot.readEnabledAlarms())
        // The boot receiver stays on while any alarm is enabled and goes off with the last one.
        assertEquals(false, bootStates.last())
        assertEquals(true, bootStates.first())
    }
}
