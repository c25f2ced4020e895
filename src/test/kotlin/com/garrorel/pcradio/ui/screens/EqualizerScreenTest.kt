/*
 * Drives the equalizer screen through ScreenDriver and checks both places a band change reaches.
 * The first test reads the band levels and user presets written to default shared preferences. The
 * second registers an equalizer effect with ShadowAudioEffect and starts RadioPlayerService
 * playing a stream from TestCatalogServer. It then reads the service's private equalizer field by
 * reflection. Both tests move a band with the slider's SetProgress semantics action and let the
 * screen settle before reading any result.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Intent
import android.media.audiofx.AudioEffect
import android.media.audiofx.Equalizer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.preference.PreferenceManager
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.data.network.TestCatalogServer
import com.garrorel.pcradio.player.RadioPlayerService
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioEffect

@RunWith(RobolectricTestRunner::class)
class EqualizerScreenTest {

    @Test
    fun aChangedBandIsStoredAndSavedAsAUserPresetUnderAUniqueName() {
        val driver = ScreenDriver.launch(route = "equalizer")
        val preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

        driver.click(tag = "equalizer_enabled_switch")
        val band = driver.await(description = "60 Hz")
        // Progress 6 on the 60 Hz band is expected as 600 in eq_band_0, while the saved preset
        // below keeps the slider value 6.
        band.config[SemanticsActions.SetProgress].action!!.invoke(6f)
        driver.settle(500)
        // Band levels are stored in millibels.
        assertEquals(600, preferences.getInt("eq_band_0", 0))

        driver.click(description = "Save preset")
        driver.typeText("Night drive", tag = "equalizer_preset_name")
        driver.click(text = "Save")
        // The lambda reads the preference again on each call, so awaitThat sees the JSON once the
        // save has been written.
        val presets = { preferences.getString("eq_user_presets_json", null).orEmpty() }
        driver.awaitThat { presets().contains("Night drive") }
        val selected = preferences.getString("eq_selected_preset_id", null).orEmpty()
        // Saving switches the selected preset to the new one, whose id starts with user_.
        assertTrue(selected.startsWith("user_"))
        // The preset stores five slider values, and only the first band was moved.
        assertTrue(presets().contains("\"bandValues\":[6,0,0,0,0]"))

        // The same name in other case gets a numbered suffix; a name of symbols only cannot be saved.
        driver.click(description = "Save preset")
        driver.typeText("@@@", tag = "equalizer_preset_name")
        // With a symbols-only name the Save button carries the Disabled semantics property, so
        // nothing is saved for "@@@".
        assertTrue(SemanticsProperties.Disabled in driver.find(text = "Save")!!.config)
        driver.typeText("night drive", tag = "equalizer_preset_name")
        driver.click(text = "Save")
        // "Night drive" exists already and differs only in case, so the second save is stored as
        // "night drive (2)".
        driver.awaitThat { presets().contains("night drive (2)") }
        driver.close()
    }

    @Test
    fun aBandMovedWhileAStationPlaysReachesTheEqualizerOnThePlayersSessionWithinItsRange() {
        val app = RuntimeEnvironment.getApplication()
        // The device offers a platform equalizer; the equalizer is switched on.
        ShadowAudioEffect.addEffect(
            AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_EQUALIZER.toString(), UUID.randomUUID().toString(), "Insert", "Equalizer", "")
        )
        // commit() writes synchronously, so the flag is already set when the screen and the
        // service start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("eq_enabled", true).commit()
        val driver = ScreenDriver.launch(route = "equalizer")
        // The service is created and then sent a play intent with the station's id, name and one
        // stream URL.
        val service = Robolectric.buildService(RadioPlayerService::class.java).create()
        service.withIntent(
            Intent(app, RadioPlayerService::class.java).setAction(RadioPlayerService.ACTION_PLAY)
                .putExtra(RadioPlayerService.EXTRA_STATION_ID, 1)
                .putExtra(RadioPlayerService.EXTRA_STATION_NAME, "The Pulse Station")
                .putExtra(RadioPlayerService.EXTRA_STREAM_URLS, arrayOf("${TestCatalogServer.server.streamBaseUrl()}stream/1"))
        ).startCommand(0, 1)
        // The service's equalizer on its player's session.
        val field = RadioPlayerService::class.java.getDeclaredField("equalizer").apply { isAccessible = true }
        // The field stays null until the service has set up its equalizer, so the test waits for
        // it before casting.
        driver.awaitThat { field.get(service.get()) != null }
        val equalizer = field.get(service.get()) as Equalizer
        // This equalizer's bands go from -12 to +12 dB.
        val range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort(-1200).putShort(1200).array()
        AudioEffect::class.java.getMethod("setParameter", Int::class.java, ByteArray::class.java)
            .invoke(equalizer, Equalizer.PARAM_LEVEL_RANGE, range)

        driver.await(description = "60 Hz").config[SemanticsActions.SetProgress].action!!.invoke(6f)
        driver.settle(500)
        // Slider value 6 reaches band 0 as 600 millibels. The effect is enabled because eq_enabled
        // was stored as true.
        assertEquals(600, equalizer.getBandLevel(0).toInt())
        assertTrue(equalizer.enabled)
        // A level past the equalizer's range is clamped to it.
        driver.await(description = "230 Hz").config[SemanticsActions.SetProgress].action!!.invoke(15f)
        driver.settle(500)
        // Trace: 15 would be 1500 millibels, past the 1200 upper bound, so band 1 holds 1200.
        assertEquals(1200, equalizer.getBandLevel(1).toInt())
        driver.close()
    }
}
