package com.garrorel.pcradio.domain.soundprocessing

import com.garrorel.pcradio.domain.settings.SoundLibraryMode

/**
 * The mode the user chose, the mode playback actually uses, and whether the advanced mode may be
 * chosen (premium only).
 */
data class SoundProcessingModeState(
    val selectedMode: SoundLibraryMode,
    val effectiveMode: SoundLibraryMode,
    val isAdvancedModeAvailable: Boolean,
)
