package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.preference.PreferenceManager
import com.garrorel.pcradio.ScreenDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EqualizerScreenTest {

    @Test
    fun aChangedBandIsStoredAndSavedAsAUserPresetUnderAUniqueName() {
        val driver = ScreenDriver.launch(route = "equalizer")
        val preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

        driver.click(tag = "equalizer_enabled_switch")
        val band = driver.await(description = "60 Hz")
        band.config[SemanticsActions.SetProgress].action!!.invoke(6f)
        driver.settle(500)
        // Band levels are stored in millibels.
        assertEquals(600, preferences.getInt("eq_band_0", 0))

        driver.click(description = "Save preset")
        driver.typeText("Night drive", tag = "equalizer_preset_name")
        driver.click(text = "Save")
        val presets = { preferences.getString("eq_user_presets_json", null).orEmpty() }
        driver.awaitThat { presets().contains("Night drive") }
        val selected = preferences.getString("eq_selected_preset_id", null).orEmpty()
        assertTrue(selected.startsWith("user_"))
        assertTrue(presets().contains("\"bandValues\":[6,0,0,0,0]"))

        // The same name in other case gets a numbered suffix; a name of symbols only cannot be saved.
        driver.click(description = "Save preset")
        driver.typeText("@@@", tag = "equalizer_preset_name")
        assertTrue(SemanticsProperties.Disabled in driver.find(text = "Save")!!.config)
        driver.typeText("night drive", tag = "equalizer_preset_name")
        driver.click(text = "Save")
        driver.awaitThat { presets().contains("night drive (2)") }
        driver.close()
    }
}
