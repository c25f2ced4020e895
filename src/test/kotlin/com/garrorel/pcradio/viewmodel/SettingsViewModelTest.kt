/*
 * Checks that SettingsViewModel setters reach the settings DataStore and that a new view model
 * reads them back. Both view models and a second SettingsRepositoryImpl sit on the application's
 * single DataStore, so values written through one are seen by the others. The file also holds
 * waitUntil, the polling helper the other view model tests in this package use.
 */
package com.garrorel.pcradio.viewmodel

import android.os.Looper
import com.garrorel.pcradio.data.preferences.settingsPreferencesDataStore
import com.garrorel.pcradio.data.settings.SettingsRepositoryImpl
import com.garrorel.pcradio.domain.settings.StartupDestination
import com.garrorel.pcradio.ui.screens.settingsViewModelFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    private val dataStore = RuntimeEnvironment.getApplication().settingsPreferencesDataStore

    private fun viewModel() =
        settingsViewModelFactory(SettingsRepositoryImpl(dataStore)).create(SettingsViewModel::class.java)

    @Test
    fun togglesAreStoredAndShownByTheNextScreen() {
        val vm = viewModel()
        vm.setAutoplayOnStart(true)
        vm.setRetentionNotificationsEnabled(false)
        vm.setBottomPlayerStationLogoVisible(false)
        vm.setStartupDestination(StartupDestination.FULLSCREEN_PLAYER)

        val stored = SettingsRepositoryImpl(dataStore)
        // Waits for the last setter's value before reading the others.
        waitUntil { runBlocking { stored.getStartupDestination() } == StartupDestination.FULLSCREEN_PLAYER }
        runBlocking {
            assertTrue(stored.getAutoplayOnStart())
            assertFalse(stored.getRetentionNotificationsEnabled())
            assertFalse(stored.getBottomPlayerStationLogo())
        }

        val next = viewModel()
        assertEquals(true, next.autoplayOnStart.settled(true))
        assertEquals(false, next.isRetentionNotificationsEnabled.settled(false))
        assertEquals(StartupDestination.FULLSCREEN_PLAYER, next.startupDestination.settled(StartupDestination.FULLSCREEN_PLAYER))
    }

    /** Subscribes as the screen does, then waits for the stored value to arrive. */
    private fun <T> StateFlow<T>.settled(expected: T): T {
        // The collector runs on Dispatchers.Main, which the looper idling inside waitUntil drives,
        // so the flow has a subscriber while the test waits.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { collect {} }
        // waitUntil throws IllegalStateException on timeout; catching it lets the current value be
        // returned so the caller's assertEquals shows the mismatch.
        try {
            waitUntil { value == expected }
        } catch (_: IllegalStateException) {
        }
        // Stops the collector so it does not outlive the call.
        scope.cancel()
        return value
    }
}

/**
 * Polls the condition, idling the main looper before each ten-millisecond sleep so posted work
 * runs. After ten seconds, check throws IllegalStateException with the message below.
 */
internal fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "condition not met in time" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
