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
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.dlna.DlnaRenderer

@RunWith(RobolectricTestRunner::class)
class RootShellPromptsTest {

    @Test
    fun theMoreSheetsAccountRowOpensTheAccountSheet() {
        val driver = ScreenDriver.launch()
        driver.click(tag = "bottom_menu_more")
        driver.click(tag = "root_more_account")
        driver.await(text = "E-mail")
        assertNull(driver.find(tag = "root_more_sheet"))
        driver.close()
    }

    @Test
    fun playingWithoutNotificationPermissionAsksForItOnce() {
        val driver = ScreenDriver.launch()
        val activity = driver.activity
        val player = ViewModelProvider(activity)[RadioPlayerViewModel::class.java]
        val stationId = runBlocking { NetworkModule.pcRadioApi.getStations(page = 1).results.first().id }
        // The service reports the station playing: the player asks for notifications at once.
        activity.sendBroadcast(
            Intent(ACTION_UPDATE_PLAYER_UI).setPackage(activity.packageName)
                .putExtra(EXTRA_STATION_ID, stationId)
                .putExtra(EXTRA_IS_PLAYING, true)
        )
        driver.awaitThat { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        val prompts = (activity.application as PCRadioApp).permissionsPromptRepository
        driver.awaitThat { runBlocking { prompts.isPlaybackNotificationPermissionFastRequestShown() } }

        // Denied: playing again asks no more in this run.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(activity).clearRequestedPermissions()
        activity.sendBroadcast(
            Intent(ACTION_UPDATE_PLAYER_UI).setPackage(activity.packageName)
                .putExtra(EXTRA_STATION_ID, stationId)
                .putExtra(EXTRA_IS_PLAYING, false)
        )
        activity.sendBroadcast(
            Intent(ACTION_UPDATE_PLAYER_UI).setPackage(activity.packageName)
                .putExtra(EXTRA_STATION_ID, stationId)
                .putExtra(EXTRA_IS_PLAYING, true)
        )
        driver.settle(1_000)
        assertTrue(player.isPlaying.value)
        assertNull(shadowOf(activity).lastRequestedPermission)
        driver.close()
    }

    @Test
    fun theExternalPlaybackDialogListsTheRendererAndHandsItTheStation() {
        DlnaRenderer("Stand-in renderer").use { renderer ->
            val driver = ScreenDriver.launch()
            val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
            val station = runBlocking { NetworkModule.pcRadioApi.getStations(page = 1).results.first() }
            player.selectStation(StationPlayerState(id = station.id, url = "http://127.0.0.1:9/live", logoUrl = "", name = "Shell FM"))
            driver.click(tag = "bottom_menu_more")
            driver.click(tag = "root_more_external_playback")
            driver.click(text = "Stand-in renderer")
            driver.awaitThat { renderer.transportState == "PLAYING" }
            assertEquals("http://127.0.0.1:9/live", renderer.currentUri)
            driver.await(text = "Connected to Stand-in renderer")
            driver.close()
        }
    }
}
