package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ScreenDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SleepTimerScreenTest {

    @Test
    fun aTimerStartedOnTheSleepTimerRouteReachesThePlayerService() {
        ShadowChoreographer.setPostFrameCallbackDelay(16)
        val app = ScreenDriver.launch(route = "sleep_timer")
        // The action names the selected duration; a preset picks 30 minutes first.
        app.click(text = "30 m")
        app.await(text = "Start for 30 min", substring = true)
        app.click(tag = "sleep_timer_bottom_sheet_action")

        // Start hands the player service the selected duration in seconds.
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        val intent = generateSequence { shadowApp.nextStartedService }
            .first { it.action == "ACTION_START_SLEEP_TIMER" }
        assertEquals(30 * 60, intent.getIntExtra("EXTRA_SLEEP_TIMER_SECONDS", 0))
        app.close()
    }
}
