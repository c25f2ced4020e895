/*
 * Records the sound library mode that was asked for, the engine actually chosen, and an optional
 * reason the two differ.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.settings.SoundLibraryMode

data class PlaybackEngineSelection(
    val requestedMode: SoundLibraryMode,
    val activeEngine: PlaybackEngineType,
    val fallbackReason: PlaybackEngineFallbackReason? = null,
)
