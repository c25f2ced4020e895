package com.garrorel.pcradio.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.domain.theme.ThemeMode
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

        // Back to the system theme, so the stored dark mode does not carry into the next launch.
        driver.click(tag = "settings_theme_As the system")
        driver.awaitThat { theme.themeMode.value == ThemeMode.AUTO }
    }

    @Test
    fun exportedSettingsComeBackOnImport() {
        val app = RuntimeEnvironment.getApplication() as PCRadioApp
        val file = Uri.fromFile(File(app.cacheDir, "settings-backup.json"))
        runBlocking { app.settingsRepository.setAutoplayOnStart(true) }
        val driver = ScreenDriver.launch(route = "settings_backup").also { driver = it }
        driver.layOut()

        driver.click(tag = "settings_backup_export")
        driver.answerDocumentPicker(file)
        driver.await(text = "settings saved to", substring = true)

        runBlocking { app.settingsRepository.setAutoplayOnStart(false) }
        driver.click(tag = "settings_backup_import")
        driver.answerDocumentPicker(file)
        driver.click(tag = "settings_backup_import_confirm")
        driver.await(text = "settings imported", substring = true)
        assertTrue(runBlocking { app.settingsRepository.getAutoplayOnStart() })
    }

    /** Answers the system document picker that the last tap opened with the given file. */
    private fun ScreenDriver.answerDocumentPicker(file: Uri) {
        settle(300)
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file))
        settle(500)
    }
}
