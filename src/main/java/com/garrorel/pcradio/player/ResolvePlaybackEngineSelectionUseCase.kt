/*
 * Chooses the playback engine for a requested sound library mode. STANDARD always gets MEDIA3.
 * ADVANCED gets BASS only when every prerequisite check passes; otherwise it falls back to MEDIA3
 * with a reason naming the first check that failed.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.settings.SoundLibraryMode

/**
 * Both probes default to returning false, so an instance built with no arguments never selects
 * BASS.
 */
class ResolvePlaybackEngineSelectionUseCase(
    private val isBassNativeAvailable: () -> Boolean = { false },
    private val isBassPlaybackEngineConnected: () -> Boolean = { false },
) {
    operator fun invoke(
        requestedMode: SoundLibraryMode,
        isPremium: Boolean,
    ): PlaybackEngineSelection {
        return when (requestedMode) {
            SoundLibraryMode.STANDARD -> PlaybackEngineSelection(
                requestedMode = requestedMode,
                activeEngine = PlaybackEngineType.MEDIA3,
            )

            // Checks run in a fixed order: premium, native library, engine connection. A
            // non-premium user on a device without the native library therefore gets
            // PREMIUM_REQUIRED, not BASS_NATIVE_UNAVAILABLE.
            SoundLibraryMode.ADVANCED -> when {
                !isPremium -> PlaybackEngineSelection(
                    requestedMode = requestedMode,
                    activeEngine = PlaybackEngineType.MEDIA3,
                    fallbackReason = PlaybackEngineFallbackReason.PREMIUM_REQUIRED,
                )

                !isBassNativeAvailable() -> PlaybackEngineSelection(
                    requestedMode = requestedMode,
                    activeEngine = PlaybackEngineType.MEDIA3,
                    fallbackReason = PlaybackEngineFallbackReason.BASS_NATIVE_UNAVAILABLE,
                )

                !isBassPlaybackEngineConnected() -> PlaybackEngineSelection(
                    requestedMode = requestedMode,
                    activeEngine = PlaybackEngineType.MEDIA3,
                    fallbackReason = PlaybackEngineFallbackReason.BASS_PLAYBACK_ENGINE_NOT_CONNECTED,
                )

                else -> PlaybackEngineSelection(
                    requestedMode = requestedMode,
                    activeEngine = PlaybackEngineType.BASS,
                )
            }
        }
    }
}
