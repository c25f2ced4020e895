package com.garrorel.pcradio.ui.screens

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.viewmodel.ThemeViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreenTest {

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

        val theme = ViewModelProvider(driver.activity)[ThemeViewModel::class.java]
        driver.awaitThat { theme.themeMode.value == ThemeMode.DARK }
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun exportedSettingsFileImportsBackAChangedSetting() {
        val driver = ScreenDriver.launch(route = "settings_backup").also { driver = it }
        val settings = (driver.activity.application as PCRadioApp).settingsRepository
        val file = File(driver.activity.cacheDir, "settings-backup.json")
        val autoplayBefore = runBlocking { settings.getAutoplayOnStart() }

        driver.layOut()
        driver.click(tag = "settings_backup_export")
        answerDocumentPicker(driver, Intent.ACTION_CREATE_DOCUMENT, Uri.fromFile(file))
        driver.await(text = "settings saved to", substring = true)
        assertTrue(file.readText().isNotBlank())

        // Changed after the export; the import brings the exported value back.
        runBlocking { settings.setAutoplayOnStart(!autoplayBefore) }

        driver.click(tag = "settings_backup_import")
        answerDocumentPicker(driver, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(file))
        driver.click(tag = "settings_backup_import_confirm")
        driver.await(text = "settings imported.", substring = true)
        assertEquals(autoplayBefore, runBlocking { settings.getAutoplayOnStart() })
    }

    /**
     * Waits out the splash, then draws the window a few times: a draw lays out what Compose changed
     * since the first frame, so the settings list measures and composes its items.
     */
    private fun ScreenDriver.layOut() {
        val decor = activity.window.decorView
        val draw = { decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))) }
        awaitThat(20_000) { draw(); find(description = "PCRadio logo") == null }
        repeat(4) {
            draw()
            settle(300)
        }
    }

    /** Answers the SAF picker the screen started with [uri], as the system picker would. */
    private fun answerDocumentPicker(driver: ScreenDriver, action: String, uri: Uri) {
        val shadow = shadowOf(driver.activity)
        val request = shadow.nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        driver.settle(1_000)
    }
}
