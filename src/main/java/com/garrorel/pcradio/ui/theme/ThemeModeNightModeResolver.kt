/*
 * Maps the app's theme choice to an AppCompat night mode; AUTO follows the system dark setting
 * instead of forcing one.
 */
package com.garrorel.pcradio.ui.theme

import androidx.appcompat.app.AppCompatDelegate
import com.garrorel.pcradio.domain.theme.ThemeMode

internal object ThemeModeNightModeResolver {
  fun resolve(themeMode: ThemeMode): Int = when (themeMode) {
    ThemeMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
    ThemeMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
    ThemeMode.AUTO -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
  }
}
