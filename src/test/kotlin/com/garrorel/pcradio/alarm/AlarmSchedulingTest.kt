/*
 * Drives the alarm path end to end: alarms are saved through the repository, scheduled as exact
 * alarm clocks, fired through the shadow AlarmManager, and finally restored by the boot receiver.
 * Scheduled alarms are told apart by the ALARM_ID long extra of their PendingIntent, read through
 * the Robolectric shadow. The single test shares the application's database and system services,
 * so its steps run in order and each assertion depends on the state the previous step left.
 */
package com.garrorel.pcradio.alarm

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.garrorel.pcradio.MainActivity
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.alarm.AlarmRepositoryImpl
import com.garrorel.pcradio.data.alarm.AndroidAlarmBootRescheduleController
import com.garrorel.pcradio.data.alarm.DeviceProtectedAlarmSnapshotStore
import com.garrorel.pcradio.data.alarm.ExactAlarmScheduler
import com.garrorel.pcradio.domain.alarm.AddAlarmUseCase
import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.domain.alarm.CalculateNextAlarmDateTimeUseCase
import com.garrorel.pcradio.domain.alarm.ScheduleExactAlarmUseCase
import com.garrorel.pcradio.player.RadioPlayerService
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm

@RunWith(RobolectricTestRunner::class)
class AlarmSchedulingTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    /**
     * The shadow of the application's real AlarmManager lets the test list scheduled alarms and
     * fire them by hand.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)!!)

    /**
     * An alarm whose intent lacks the extra maps to -1, which would then show up in the id lists
     * compared below.
     */
    private val ScheduledAlarm.alarmId get() = shadowOf(operation).savedIntent.getLongExtra("ALARM_ID", -1)
    /**
     * Sorting keeps the comparisons independent of the order in which the alarms were set.
     */
    private fun scheduledIds() = alarms.scheduledAlarms.map { it.alarmId }.sorted()
    /**
     * Converts in the device zone because the alarm is set by local hour and minute while the
     * trigger time is epoch milliseconds.
     */
    private fun localTime(epochMs: Long) = Instant.ofEpochMilli(epochMs).atZone(ZoneId.systemDefault()).toLocalTime()

    @Test
    fun aSavedAlarmRingsItsStationRepeatsAndIsRescheduledAtBoot() = runBlocking {
        // Sets the exact-alarm permission on the shadow explicitly, so the test does not depend on
        // its default.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val repository = AlarmRepositoryImpl(
            dao = app.database.alarmDao(),
            alarmSnapshotStore = DeviceProtectedAlarmSnapshotStore(app),
            alarmBootRescheduleController = AndroidAlarmBootRescheduleController(app),
        )
        val schedule = ScheduleExactAlarmUseCase(ExactAlarmScheduler(app), CalculateNextAlarmDateTimeUseCase())
        // repeatDays 1..7 makes this alarm ring every day, so its next trigger is always within a
        // day; the one-shot copy has no days and isRepeat false.
        val daily = AlarmItem(
            id = 7, stationId = "3", alarmName = "Wake up", hour = 7, minute = 30, repeatDays = (1..7).toSet(),
            isEnabled = true, isRepeat = true, isGradualVolumeIncreaseEnabled = false, maxVolumeFraction = null,
        )
        val once = daily.copy(id = 8, stationId = "5", hour = 21, minute = 5, repeatDays = emptySet(), isRepeat = false)
        for (alarm in listOf(daily, once)) {
            AddAlarmUseCase(repository)(alarm)
            assertTrue(schedule(alarm))
        }

        // Both are alarm clocks at their set time within the next day, shown through MainActivity.
        assertEquals(listOf(7L, 8L), scheduledIds())
        val dailyAlarm = alarms.scheduledAlarms.first { it.alarmId == 7L }
        assertEquals(LocalTime.of(7, 30), localTime(dailyAlarm.alarmClockInfo!!.triggerTime))
        // The next 07:30 is at most 86,400,000 ms (one day) ahead whatever the current time; at
        // 08:00, for example, it falls about 23.5 hours later.
        assertTrue(dailyAlarm.triggerAtTime - System.currentTimeMillis() in 0..86_400_000L)
        assertEquals(MainActivity::class.java.name, shadowOf(dailyAlarm.showIntent).savedIntent.component?.className)

        // Ringing starts the player on the alarm's station; the daily one is set again, the
        // one-shot is not.
        alarms.fireAlarm(dailyAlarm)
        // The receiver's work is posted to the main looper and has to run before the started
        // service can be read.
        shadowOf(Looper.getMainLooper()).idle()
        val play = shadowOf(app).nextStartedService
        assertEquals(RadioPlayerService.ACTION_ALARM_PLAY, play.action)
        assertEquals("3", play.getStringExtra("STATION_ID"))
        // Firing the daily alarm did not drop it: both ids are still scheduled, so it was set
        // again for the next day.
        assertEquals(listOf(7L, 8L), scheduledIds())
        alarms.fireAlarm(alarms.scheduledAlarms.first { it.alarmId == 8L })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("5", shadowOf(app).nextStartedService.getStringExtra("STATION_ID"))
        // After the one-shot fires only the daily alarm remains.
        assertEquals(listOf(7L), scheduledIds())

        // After a reboot (the system forgets alarms) the enabled alarms are set again.
        ExactAlarmScheduler(app).cancelAlarm(7)
        assertEquals(emptyList<Long>(), scheduledIds())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(ComponentName(app, AlarmBootReceiver::class.java)))
        // Rescheduling at boot finishes asynchronously, so the loop idles the looper and waits up
        // to 200 × 25 ms = 5 s; return@repeat only ends the current pass, so once both ids are
        // present each remaining pass just idles and skips the sleep.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (scheduledIds().size == 2) return@repeat
            Thread.sleep(25)
        }
        // The one-shot 8 returns as well, so the boot path schedules it from stored data even
        // though it has already rung.
        assertEquals(listOf(7L, 8L), scheduledIds())
    }
}
