/*
 * Checks how SleepTimerViewModel works with RadioPlayerService. Start and cancel become service
 * intents, which the shadow application captures, and a state broadcast drives the countdown. The
 * second test stores a finish time before construction to check that the view model clears it on
 * startup, and it also checks that the selected minutes are clamped.
 */
package com.garrorel.pcradio.viewmodel

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.preference.PreferenceManager
import com.garrorel.pcradio.player.RadioPlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SleepTimerViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val shadowApp = shadowOf(app)

    /**
     * Each call uses a new ViewModelStore, so the view model is built fresh and runs its startup
     * work.
     */
    private fun newViewModel() = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[SleepTimerViewModel::class.java]

    @Test
    fun startAndCancelReachThePlayerService() {
        val viewModel = newViewModel()
        viewModel.setMinutes(15)
        viewModel.startSleepTimerService(app)
        val start = shadowApp.nextStartedService
        assertEquals(RadioPlayerService::class.java.name, start.component?.className)
        assertEquals(RadioPlayerService.ACTION_START_SLEEP_TIMER, start.action)
        // 15 minutes travel as 900 seconds.
        assertEquals(15 * 60, start.getIntExtra(RadioPlayerService.EXTRA_SLEEP_TIMER_SECONDS, 0))

        viewModel.cancelSleepTimerService(app)
        val cancel = shadowApp.nextStartedService
        assertEquals(RadioPlayerService::class.java.name, cancel.component?.className)
        assertEquals(RadioPlayerService.ACTION_CANCEL_SLEEP_TIMER, cancel.action)

        // The service's state broadcast drives the shown countdown.
        app.sendBroadcast(
            Intent("com.garrorel.pcradio.SLEEP_TIMER_STATE").setPackage(app.packageName)
                .putExtra("active", true)
                .putExtra("finishTime", System.currentTimeMillis() + 90_500L),
        )
        // Delivers the broadcast to the view model's receiver.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.state.value.isActive)
        // finishTime is 90.5 seconds ahead, so timeLeft is 89 or 90 seconds depending on rounding
        // and on the time spent before the check.
        assertTrue(viewModel.state.value.timeLeft in 89..90)
    }

    @Test
    fun minutesStayInRangeAndAStaleTimerIsCancelledOnColdStart() {
        // commit writes synchronously, so the value is present when the view model starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("sleep_timer_finish_time", 123L).commit()
        val viewModel = newViewModel()
        // Construction removed the stored finish time and broadcast a cancel.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("sleep_timer_finish_time"))
        assertTrue(shadowApp.broadcastIntents.any { it.action == RadioPlayerService.ACTION_CANCEL_SLEEP_TIMER_BROADCAST })
        assertFalse(viewModel.state.value.isActive)

        // 10,000 minutes is clamped to 480, and 0 is raised to 1.
        viewModel.setMinutes(10_000)
        assertEquals(480, viewModel.state.value.selectedMinutes)
        viewModel.setMinutes(0)
        assertEquals(1, viewModel.state.value.selectedMinutes)
    }
}
