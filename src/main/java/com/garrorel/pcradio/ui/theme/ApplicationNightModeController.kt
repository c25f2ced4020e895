/*
 * Applies a chosen theme mode at both the platform level and the AppCompat level. On API 31 and
 * above, it sets the splash theme when given an Activity and sets the app's night mode through
 * UiModeManager. On every version, it then sets AppCompat's default night mode through
 * ThemeModeNightModeResolver.
 */
package com.garrorel.pcradio.ui.theme

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.os.Build
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatDelegate
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.theme.ThemeMode

object ApplicationNightModeController {
    fun apply(
        context: Context,
        mode: ThemeMode
    ) {
        // The splash screen and UiModeManager calls below exist only from API 31. Older devices go
        // straight to the AppCompat setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context is Activity) {
                context.splashScreen.setSplashScreenTheme(resolveSplashTheme(mode))
            }
            // If the service lookup returns null, the safe call skips the platform update.
            context.getSystemService(UiModeManager::class.java)
                ?.setApplicationNightMode(resolvePlatformMode(mode))
        }

        AppCompatDelegate.setDefaultNightMode(ThemeModeNightModeResolver.resolve(mode))
    }

    @VisibleForTesting
    internal fun resolvePlatformMode(mode: ThemeMode): Int = when (mode) {
        ThemeMode.LIGHT -> UiModeManager.MODE_NIGHT_NO
        ThemeMode.DARK -> UiModeManager.MODE_NIGHT_YES
        ThemeMode.AUTO -> UiModeManager.MODE_NIGHT_AUTO
    }

    /**
     * AUTO uses the default splash style rather than the light or dark variant.
     */
    internal fun resolveSplashTheme(mode: ThemeMode): Int = when (mode) {
        ThemeMode.LIGHT -> R.style.Theme_PCRADIO_Splash_Light
        ThemeMode.DARK -> R.style.Theme_PCRADIO_Splash_Dark
        ThemeMode.AUTO -> R.style.Theme_PCRADIO_Splash
    }
}
