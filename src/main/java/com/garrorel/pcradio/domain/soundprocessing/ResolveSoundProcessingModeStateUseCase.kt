/*
 * Maps a stored mode and a premium flag to a state. For example, ADVANCED without premium gives
 * selected ADVANCED, effective STANDARD, and the advanced mode unavailable.
 */
package com.garrorel.pcradio.domain.soundprocessing

import com.garrorel.pcradio.domain.settings.SoundLibraryMode

class ResolveSoundProcessingModeStateUseCase {
    /**
     * Without premium the advanced mode stays selected but playback falls back to the standard one.
     */
    operator fun invoke(selectedMode: SoundLibraryMode, isPremium: Boolean): SoundProcessingModeState =
        SoundProcessingModeState(
            selectedMode = selectedMode,
            effectiveMode = if (isPremium) selectedMode else SoundLibraryMode.STANDARD,
            isAdvancedModeAvailable = isPremium,
        )
}
