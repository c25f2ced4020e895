/*
 * Stores the ThemeMode, which importAppearance writes whenever a backup names a valid mode.
 */
package com.garrorel.pcradio.domain.theme

import kotlinx.coroutines.flow.Flow

/**
 * Reads are a continuous Flow, while writes are one-off suspending calls.
 */
interface ThemeModeRepository {
    fun observeThemeMode(): Flow<ThemeMode>

    suspend fun setThemeMode(themeMode: ThemeMode)
}
