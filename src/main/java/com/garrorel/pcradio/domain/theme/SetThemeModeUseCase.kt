/*
 * Suspends while the repository stores the chosen ThemeMode.
 */
package com.garrorel.pcradio.domain.theme

class SetThemeModeUseCase(
    private val repository: ThemeModeRepository
) {
    internal suspend operator fun invoke(mode: ThemeMode) {
        repository.setThemeMode(mode)
    }
}
