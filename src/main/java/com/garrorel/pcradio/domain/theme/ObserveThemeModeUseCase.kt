/*
 * Exposes the repository's ThemeMode stream unchanged, so collectors receive whatever it emits.
 */
package com.garrorel.pcradio.domain.theme

import kotlinx.coroutines.flow.Flow

class ObserveThemeModeUseCase(
    private val repository: ThemeModeRepository
) {
    internal operator fun invoke(): Flow<ThemeMode> = repository.observeThemeMode()
}
