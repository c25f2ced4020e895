/*
 * Runs AlarmViewModel against an in-memory Room database and a scheduler that records trigger
 * times in a map, so each test can compare the alarm list with the map. Saves report through a
 * callback that the tests poll with waitUntil, and nextAt computes the trigger time the view model
 * is expected to hand to the scheduler. The second test closes the database partway through to
 * make an insert fail.
 */
package com.garrorel.pcradio.viewmodel

import androidx.room.Room
import com.garrorel.pcradio.data.alarm.AlarmRepositoryImpl
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.domain.alarm.AlarmScheduler
import com.garrorel.pcradio.domain.alarm.CalculateNextAlarmDateTimeUseCase
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AlarmViewModelTest {
    /**
     * In memory, so each test instance starts with no alarms; it is closed after each test.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()

    /** The system alarm clock as the scheduler sees it: alarm id to trigger time. */
    private val scheduled = mutableMapOf<Long, Long>()
    private val scheduler = object : AlarmScheduler {
        override fun canScheduleExactAlarms() = true
        // Scheduling the same id again overwrites its entry, so an edit leaves one trigger per
        // alarm.
        override fun scheduleAlarm(alarm: AlarmItem, triggerAtMillis: Long) { scheduled[alarm.id] = triggerAtMillis }
        override fun cancelAlarm(alarmId: Long) { scheduled.remove(alarmId) }
    }

    private val vm = AlarmViewModelFactory(AlarmRepositoryImpl(db.alarmDao()), scheduler, CalculateNextAlarmDateTimeUseCase())
        .create(AlarmViewModel::class.java)

    private val morning = AlarmItem(
        id = 7, stationId = "128", alarmName = "Morning", hour = 6, minute = 30, repeatDays = emptySet(),
        isEnabled = true, isRepeat = false, isGradualVolumeIncreaseEnabled = true, maxVolumeFraction = 0.5f,
    )

    @After
    fun close() = db.close()

    /**
     * Gives the next local occurrence of hour:minute in epoch milliseconds. For example, at 07:00
     * nextAt(6, 30) is tomorrow at 06:30 and nextAt(7, 15) is today at 07:15. A time equal to now
     * also moves to tomorrow, because isAfter is strict.
     */
    private fun nextAt(hour: Int, minute: Int): Long {
        val now = LocalDateTime.now()
        var next = now.withHour(hour).withMinute(minute).withSecond(0).withNano(0)
        if (!next.isAfter(now)) next = next.plusDays(1)
        return next.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    @Test
    fun addEditAndSwitchAnAlarm() {
        var saved: Boolean? = null
        vm.addAlarm(morning) { saved = it }
        waitUntil { saved != null }
        assertEquals(true, saved)
        assertEquals(listOf(morning), vm.alarms.value)
        assertEquals(mapOf(7L to nextAt(6, 30)), scheduled)

        // Editing replaces the old trigger with the new time.
        saved = null
        vm.updateAlarm(morning.copy(hour = 7, minute = 15)) { saved = it }
        waitUntil { saved != null }
        assertEquals(mapOf(7L to nextAt(7, 15)), scheduled)

        // Disabling cancels the alarm, which removes its entry from the map.
        vm.setAlarmEnabled(7, false)
        waitUntil { vm.alarms.value.single().isEnabled.not() }
        assertEquals(emptyMap<Long, Long>(), scheduled)

        vm.setAlarmEnabled(7, true)
        // Enabling it again schedules it at the edited time.
        waitUntil { scheduled.isNotEmpty() }
        assertEquals(mapOf(7L to nextAt(7, 15)), scheduled)
    }

    @Test
    fun aFailedSaveIsReportedAndNothingMoreIsScheduled() {
        var saved: Boolean? = null
        vm.addAlarm(morning) { saved = it }
        waitUntil { saved == true }
        // With the database closed, the next insert fails inside the view model.
        db.close()
        saved = null
        vm.addAlarm(morning.copy(id = 8)) { saved = it }
        waitUntil { saved != null }
        assertFalse(saved!!)
        assertEquals(AlarmError.AddFailed, vm.error.value)
        // Alarm 8 was never scheduled, so only the first alarm remains.
        assertEquals(setOf(7L), scheduled.keys)
    }
}
