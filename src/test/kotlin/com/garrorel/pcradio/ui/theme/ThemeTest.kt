/*
 * Unit tests for the theme code. They check how ApplicationNightModeController maps each ThemeMode
 * onto AppCompat's default night mode, and how applyAppThemeColorSettings applies colour
 * overrides. The settings give the light and dark maps different keys, which shows that only the
 * active mode's map is used.
 */
package com.garrorel.pcradio.ui.theme

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import com.garrorel.pcradio.domain.settings.AppThemeColorKey
import com.garrorel.pcradio.domain.settings.AppThemeColorSettings
import com.garrorel.pcradio.domain.theme.ThemeMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeTest {

    @Test
    fun applyingThemeModeSetsAppCompatNightMode() {
        val context = RuntimeEnvironment.getApplication()
        ApplicationNightModeController.apply(context, ThemeMode.DARK)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        ApplicationNightModeController.apply(context, ThemeMode.LIGHT)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        ApplicationNightModeController.apply(context, ThemeMode.AUTO)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun colorOverridesFollowTheActiveModeAndLightenDarkSurfacesInLightMode() {
        // 0xFF000000 is a Long literal; toInt keeps its low 32 bits, which is opaque black as a
        // signed ARGB int.
        val black = 0xFF000000.toInt()
        val settings = AppThemeColorSettings(
            lightColors = mapOf(AppThemeColorKey.APP_BACKGROUND to black, AppThemeColorKey.TEXT to black),
            darkColors = mapOf(AppThemeColorKey.APP_BACKGROUND to black)
        )
        // In dark mode the background override also sets the surface colour.
        val dark = applyAppThemeColorSettings(darkColorScheme(), isDark = true, settings = settings)
        assertEquals(Color.Black, dark.background)
        assertEquals(Color.Black, dark.surface)

        val light = applyAppThemeColorSettings(lightColorScheme(), isDark = false, settings = settings)
        // In light mode a dark background override is lightened: black moved 90% of the way toward
        // white.
        assertEquals(lerp(Color.Black, Color.White, 0.9f), light.background)
        // Text colours are never lightened.
        assertEquals(Color.Black, light.onSurface)

        val base = lightColorScheme()
        // With no light overrides, light mode returns the very same scheme object.
        assertSame(base, applyAppThemeColorSettings(base, isDark = false, settings = AppThemeColorSettings(darkColors = settings.darkColors)))
    }
}
