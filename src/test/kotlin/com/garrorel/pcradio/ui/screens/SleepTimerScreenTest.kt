/*
 * Checks the sleep-timer sheet against the player service: Start sends the chosen duration, a
 * reopened sheet shows the running countdown, and Stop cancels it. The service is built by hand
 * with Robolectric and fed the intents the sheet started, because the shadow application only
 * records started services.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SleepTimerScreenTest {

    @Test
    fun aTimerStartedOnTheSleepTimerSheetCountsDownThereAndStopTimerCancelsItInThePlayerService() {
        val app = ScreenDriver.launch(route = "sleep_timer")
        // The action names the selected duration; a preset picks 30 minutes first.
        app.click(text = "30 m")
        app.await(text = "Start for 30 min", substring = true)
        app.click(tag = "sleep_timer_bottom_sheet_action")

        // Start hands the player service the selected duration in seconds.
        val application = RuntimeEnvironment.getApplication()
        val shadowApp = shadowOf(application)
        // Pops started services until one with the given action appears, skipping any other
        // commands. first throws when the queue runs out.
        val nextCommand = { action: String -> generateSequence { shadowApp.nextStartedService }.first { it.action == action } }
        val start = nextCommand("ACTION_START_SLEEP_TIMER")
        // 30 minutes is 1,800 seconds.
        assertEquals(30 * 60, start.getIntExtra("EXTRA_SLEEP_TIMER_SECONDS", 0))
        val service = Robolectric.buildService(RadioPlayerService::class.java).create()
        service.withIntent(start).startCommand(0, 1)
        app.close()

        // The sheet opened again learns of the running timer from the service: the countdown and Stop.
        val sheet = ScreenDriver.launch(route = "sleep_timer")
        // "29:5" matches any time from 29:59 down to 29:50, so the countdown must already be
        // ticking.
        sheet.await(text = "29:5", substring = true)
        sheet.click(text = "Stop timer")
        service.withIntent(nextCommand("ACTION_CANCEL_SLEEP_TIMER")).startCommand(0, 2)
        // No tick follows the cancel.
        sheet.settle(1_500)
        // The last state broadcast must report the timer inactive. The default of true makes a
        // missing extra fail the check.
        val state = shadowApp.broadcastIntents.last { it.action == "com.garrorel.pcradio.SLEEP_TIMER_STATE" }
        assertFalse(state.getBooleanExtra("active", true))
        sheet.close()
    }
}
