/*
 * Passes the chosen sound library mode straight to the repository's setter, adding nothing.
 */
package com.garrorel.pcradio.domain.settings

class SetSoundLibraryModeSettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(mode: SoundLibraryMode) {
        repository.setSoundLibraryMode(mode)
    }
}
