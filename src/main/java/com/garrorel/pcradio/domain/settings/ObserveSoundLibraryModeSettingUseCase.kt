/*
 * Relays the repository's stream of SoundLibraryMode values to callers without any transformation.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow

class ObserveSoundLibraryModeSettingUseCase(
    private val repository: SettingsRepository
) {
    operator fun invoke(): Flow<SoundLibraryMode> = repository.observeSoundLibraryMode()
}
