/*
 * Drives the alarm editor from a route that names a station, sets 06:45 in the time picker, and
 * saves. Robolectric's shadow AlarmManager then shows the result: exactly one alarm clock, with
 * the station's id in its pending intent, firing at 06:45 local time. Exact alarms are allowed
 * first, because the shadow answers whether the app may schedule them.
 */
package com.garrorel.pcradio.ui.screens

import android.app.AlarmManager
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class AlarmScreensTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    /**
     * The shadow records every alarm set on the app's AlarmManager, and the assertions read them
     * from it.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)!!)

    @Test
    fun anAlarmAddedForAStationAtASetTimeIsScheduled() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val station = runBlocking { app.stationRepository.getStationsUniversalByIds(page = 2, pageSize = 5).stations.first() }
        val driver = ScreenDriver.launch(route = "alarm_edit/new?lastStationId=${station.id}")

        // The editor picks up the station named by the route, then the time is set in the picker.
        driver.await(text = station.name, tag = "alarm_edit_station", timeoutMillis = 30_000)
        driver.click(tag = "alarm_edit_time")
        // typeText finds the field showing the current hour, 07, and types 06 into it; the minute
        // field showing 00 gets 45.
        driver.typeText("06", text = "07")
        driver.typeText("45", text = "00")
        driver.click(text = "OK")
        driver.await(text = "06:45")
        driver.click(tag = "alarm_edit_save")

        // Saving stores the alarm and sets it as an alarm clock for its station at 06:45.
        driver.awaitThat { alarms.scheduledAlarms.isNotEmpty() }
        val scheduled = alarms.scheduledAlarms.single()
        // The station id travels as a string extra in the saved intent of the alarm's
        // PendingIntent.
        assertEquals(station.id.toString(), shadowOf(scheduled.operation).savedIntent.getStringExtra("STATION_ID"))
        assertEquals(
            LocalTime.of(6, 45),
            Instant.ofEpochMilli(scheduled.alarmClockInfo!!.triggerTime).atZone(ZoneId.systemDefault()).toLocalTime(),
        )

        driver.close()
    }
}
