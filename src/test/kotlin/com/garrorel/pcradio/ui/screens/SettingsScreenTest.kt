/*
 * Exercises the settings screens end to end in Robolectric with native graphics, so text layouts
 * and colours are real. It covers the theme choice, backup export and import, the bitrate switch,
 * the buffer slider, the connection test and the notifications permission card. Each test launches
 * a ScreenDriver at a settings route and stores it in the driver field, which tearDown closes even
 * when an assertion fails. tearDown also resets AppCompat's night mode, which is process-wide and
 * would otherwise leak into the next test. The private extensions find the notifications Allow
 * button, read the colour a row is drawn in and answer the document picker.
 */
package com.garrorel.pcradio.ui.screens

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.viewmodel.ThemeViewModel
import org.junit.After
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreenTest {

    /**
     * Holds the running test's driver for tearDown. Each test declares a local of the same name
     * and assigns this field through also.
     */
    private var driver: ScreenDriver? = null

    @After
    fun tearDown() {
        driver?.close()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun choosingDarkThemeAppliesItToTheActivity() {
        val driver = ScreenDriver.launch(route = "settings?section=appearance").also { driver = it }
        driver.layOut()
        driver.click(tag = "settings_theme_Dark")

        // The activity-scoped ThemeViewModel lets the test wait until the choice is held before it
        // checks that AppCompat's default night mode followed it.
        val theme = ViewModelProvider(driver.activity)[ThemeViewModel::class.java]
        driver.awaitThat { theme.themeMode.value == ThemeMode.DARK }
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // Back to the system theme, so the stored dark mode does not carry into the next launch.
        driver.click(tag = "settings_theme_As the system")
        driver.awaitThat { theme.themeMode.value == ThemeMode.AUTO }
    }

    @Test
    fun exportedSettingsComeBackOnImport() {
        val app = RuntimeEnvironment.getApplication() as PCRadioApp
        // One file in the app's cache directory is the document the picker returns, both for the
        // export and for the import.
        val file = Uri.fromFile(File(app.cacheDir, "settings-backup.json"))
        // Autoplay is true at export and set to false before import, so only a real round trip
        // through the file can bring it back to true.
        runBlocking { app.settingsRepository.setAutoplayOnStart(true) }
        val driver = ScreenDriver.launch(route = "settings_backup").also { driver = it }
        driver.layOut()

        driver.click(tag = "settings_backup_export")
        driver.answerDocumentPicker(file)
        driver.await(text = "settings saved to", substring = true)

        runBlocking { app.settingsRepository.setAutoplayOnStart(false) }
        driver.click(tag = "settings_backup_import")
        driver.answerDocumentPicker(file)
        // The import needs this confirming tap before the success message shows.
        driver.click(tag = "settings_backup_import_confirm")
        driver.await(text = "settings imported", substring = true)
        assertTrue(runBlocking { app.settingsRepository.getAutoplayOnStart() })
    }

    @Test
    fun settingsRowsTakeTheThemesTextColourInDarkAndLight() {
        val driver = ScreenDriver.launch(route = "settings?section=appearance").also { driver = it }
        driver.layOut()
        // Read by luminance: above 0.5 is light text for the dark theme, below 0.5 is dark text
        // for the light theme.
        val row = "Hide the bottom bar while scrolling"
        driver.click(tag = "settings_theme_Dark")
        driver.awaitThat { driver.textColor(row).luminance() > 0.5f }
        driver.click(tag = "settings_theme_Light")
        driver.awaitThat { driver.textColor(row).luminance() < 0.5f }
        // Returning to the system theme keeps the stored mode from carrying into later launches.
        driver.click(tag = "settings_theme_As the system")
    }

    @Test
    fun theBitrateSwitchShowsAndHidesTheBitrateInTheMiniPlayer() {
        val driver = ScreenDriver.launch(route = "search_stations?query=Fjord").also { driver = it }
        // The editable field holding the query shows that the search screen is up before the
        // result is tapped.
        driver.await(text = "Fjord", editable = true)
        driver.click(text = "Fjord Sound")
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        // The wait covers the streams as well as the name, so the station has streams loaded
        // before the bitrate switch is tried.
        driver.awaitThat { player.currentStation.value?.name == "Fjord Sound" && player.currentStation.value!!.streams.isNotEmpty() }
        // The full player may open on play; closing it when it is open brings back the mini player
        // that shows the bitrate.
        if (player.isFullPlayerOpen.value) driver.click(tag = "fullscreen_player_close")

        // The mini player labels the station's bitrate as "128K" while the setting is on.
        val bitrate = Regex("\\d+K")
        driver.click(tag = "bottom_menu_more")
        driver.click(tag = "root_more_settings")
        // The row is scrolled into view before it is tapped.
        driver.scrollTo("Show the bitrate in the player bar")
        // Each tap flips the switch; the first tap is expected to turn it on and the second to
        // turn it off.
        driver.click(text = "Show the bitrate in the player bar")
        driver.awaitThat { driver.texts().any(bitrate::matches) }
        driver.click(text = "Show the bitrate in the player bar")
        driver.awaitThat { driver.texts().none(bitrate::matches) }
        // Ends the loading the play started, so the looper can go idle before tearDown closes the
        // activity.
        player.dismissStationLoading()
    }

    @Test
    fun theBufferSliderSpansTheStoredFourTo120Seconds() {
        val app = RuntimeEnvironment.getApplication() as PCRadioApp
        val driver = ScreenDriver.launch(route = "settings?section=playback").also { driver = it }
        driver.layOut()
        // The screen opens showing a 120-second buffer.
        driver.await(text = "Buffer: 120 seconds")
        // single fails unless exactly one node on this section offers SetProgress, which is the
        // slider.
        val slider = driver.nodes().single { it.config.getOrNull(SemanticsActions.SetProgress) != null }
        // The slider works in milliseconds, from 4,000 to 120,000.
        assertEquals(4_000f..120_000f, slider.config[SemanticsProperties.ProgressBarRangeInfo].range)
        // Setting 60,000 ms through the semantics action should both relabel the slider to 60
        // seconds and store 60,000.
        slider.config[SemanticsActions.SetProgress].action!!.invoke(60_000f)
        driver.await(text = "Buffer: 60 seconds")
        assertEquals(60_000, runBlocking { app.settingsRepository.getPlaybackBufferMs() })
    }

    @Test
    fun theConnectionTestEndsEveryStepWithItsOwnResult() {
        val driver = ScreenDriver.launch(route = "settings?section=support").also { driver = it }
        driver.layOut()
        driver.click(text = "Connection test")
        // The start button sits below the steps, not over the first one.
        assertTrue(driver.await(tag = "connection_test_start").boundsInWindow.top >= driver.await(tag = "connection_test_DEVICE").boundsInWindow.bottom)
        driver.click(tag = "connection_test_start")
        // The 60-second timeout leaves room for the network probes to fail.
        driver.await(tag = "connection_test_summary", timeoutMillis = 60_000)
        // The named hosts are out of reach here: their probes fail, each with its own row.
        val results = driver.texts().filter { it in listOf("Passed", "Failed", "Slow") }
        // Four statuses means each of the four steps ended with exactly one result.
        assertEquals(4, results.size)
        assertEquals(listOf("Failed", "Failed", "Failed"), results.drop(1))
        driver.await(text = "Problems were found.")
    }

    @Test
    fun theNotificationsAllowAsksForThePermissionUntilItIsGranted() {
        val app = RuntimeEnvironment.getApplication() as PCRadioApp
        val driver = ScreenDriver.launch(route = "permissions").also { driver = it }
        driver.layOut()
        // Not granted yet: "Allow" opens the system's permission dialog, not the settings page.
        driver.notificationsAllow()!!.config[SemanticsActions.OnClick].action!!.invoke()
        driver.settle(500)
        // lastRequestedPermission records what the activity asked the system for.
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(driver.activity).lastRequestedPermission.requestedPermissions)

        // Granted: nothing is left to allow once the screen comes back.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Pausing and resuming through the activity controller stands in for coming back from the
        // system dialog.
        driver.controller.pause().resume()
        driver.awaitThat { driver.notificationsAllow() == null }
    }

    /** The "Allow" button of the notifications card, if it shows one. */
    private fun ScreenDriver.notificationsAllow() = nodes().lastOrNull { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Allow" } &&
            generateSequence(node.parent) { it.parent }.any { it.config.getOrNull(SemanticsProperties.TestTag) == "permission_notifications" }
    }

    /** The colour a text row is drawn in. */
    private fun ScreenDriver.textColor(text: String): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the row's layout. The colour comes from the
        // style the text was laid out with, so it reflects the theme actually in effect.
        scrollTo(text).config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        return layouts.first().layoutInput.style.color
    }

    /** Answers the system document picker that the last tap opened with the given file. */
    private fun ScreenDriver.answerDocumentPicker(file: Uri) {
        // Settles first so the tap has started the picker, then returns RESULT_OK with the file as
        // the data, then settles again so the screen can handle the result.
        settle(300)
        // nextStartedActivityForResult takes the request out of the queue, so each picker is
        // answered only once.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file))
        settle(500)
    }
}
