/*
 * Robolectric tests of how starting playback leads to the notification permission prompt. Each
 * test first sets the prompt repository's flags, because those flags persist and decide which path
 * runs. Next it broadcasts ACTION_UPDATE_PLAYER_UI the way the playback service does. Then it
 * checks either the shadow activity's last permission request or the player view model's request
 * and denial flows. When the fast request has not yet been shown, the player asks the system
 * directly. When it has, the player queues a prompt; when notifications are blocked, it reports a
 * denial instead.
 */
package com.garrorel.pcradio.ui.screens

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_UPDATE_PLAYER_UI
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_PLAYING
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STATION_ID
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.dlna.DlnaRenderer

@RunWith(RobolectricTestRunner::class)
class RootShellPromptsTest {

    @Test
    fun playingWithoutNotificationPermissionAsksForItOnce() {
        val driver = ScreenDriver.launch()
        // The player's request goes to the root screen (its bottom bar shows once the splash is gone).
        driver.await(tag = "bottom_menu_more", timeoutMillis = 20_000)
        val activity = driver.activity
        val player = ViewModelProvider(activity)[RadioPlayerViewModel::class.java]
        val prompts = (activity.application as PCRadioApp).permissionsPromptRepository
        // Clearing both flags makes the first playback eligible for the direct system request.
        runBlocking {
            prompts.setPlaybackNotificationPermissionFastRequestShown(false)
            prompts.setNotificationPermissionBlocked(false)
        }
        // A real station id is taken from the first page of the API so the broadcast names a
        // station the player can resolve.
        val stationId = runBlocking { NetworkModule.pcRadioApi.getStations(page = 1).results.first().id }
        // The service reports the station playing: the player asks for notifications at once.
        reportPlaying(driver, stationId, true)
        driver.awaitThat { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // The request must contain exactly one permission, POST_NOTIFICATIONS.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The repository has to record the fast request as shown; that record is what keeps later
        // playback from asking again.
        driver.awaitThat { runBlocking { prompts.isPlaybackNotificationPermissionFastRequestShown() } }

        // Denied: playing again asks no more in this run.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        reportPlaying(driver, stationId, false)
        // Pausing and then playing again starts playback anew, which is the event that could
        // trigger a second request.
        reportPlaying(driver, stationId, true)
        driver.settle(1_000)
        assertTrue(player.isPlaying.value)
        // The same request object still being the last one proves that no new request was made.
        assertSame(request, shadowOf(activity).lastRequestedPermission)
        driver.close()
    }

    @Test
    fun afterTheFastRequestThePlayerQueuesThePromptAndWhenBlockedReportsTheDenial() {
        val driver = ScreenDriver.launch()
        val activity = driver.activity
        val player = ViewModelProvider(activity)[RadioPlayerViewModel::class.java]
        val prompts = (activity.application as PCRadioApp).permissionsPromptRepository
        val queued = mutableListOf<Unit>()
        val denied = mutableListOf<Unit>()
        // The collectors run on the Main dispatcher and append each emission, so the list sizes
        // count the events.
        val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main)
        scope.launch { player.notificationPermissionRequests.collect { queued += it } }
        scope.launch { player.notificationPermissionDenied.collect { denied += it } }
        runBlocking {
            // With the fast request already marked as shown, playback should queue a prompt
            // instead of asking the system.
            prompts.setPlaybackNotificationPermissionFastRequestShown(true)
            prompts.setNotificationPermissionBlocked(false)
        }
        reportPlaying(driver, 1, true)
        driver.awaitThat { queued.size == 1 }
        // The queued path must not open the system dialog.
        assertNull(shadowOf(activity).lastRequestedPermission)
        driver.close()

        // Blocked notifications are not asked for again: the denial refreshes the permission states.
        runBlocking { prompts.setNotificationPermissionBlocked(true) }
        val again = ScreenDriver.launch()
        val againPlayer = ViewModelProvider(again.activity)[RadioPlayerViewModel::class.java]
        // The new player has its own view model, so its denial flow needs a collector of its own.
        scope.launch { againPlayer.notificationPermissionDenied.collect { denied += it } }
        reportPlaying(again, 1, true)
        again.awaitThat { denied.size == 1 }
        // queued stays at 1, so the blocked path adds no prompt request.
        assertEquals(1, queued.size)
        // Cancelling the scope stops all three collectors. Resetting the flag keeps the blocked
        // state from reaching other tests.
        scope.cancel()
        runBlocking { prompts.setNotificationPermissionBlocked(false) }
        again.close()
    }

    private fun reportPlaying(driver: ScreenDriver, stationId: Int, isPlaying: Boolean) {
        driver.activity.sendBroadcast(
            Intent(ACTION_UPDATE_PLAYER_UI).setPackage(driver.activity.packageName)
                .putExtra(EXTRA_STATION_ID, stationId)
                .putExtra(EXTRA_IS_PLAYING, isPlaying)
        )
        // The settle gives the receiver time to run and the player state time to update before the
        // caller checks it.
        driver.settle(300)
    }
}
