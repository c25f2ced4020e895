/*
 * Snapshot of equalizer and audio-effect settings, with derived flags telling whether any
 * processing is supported or currently active. Most effects carry a supported flag, an enabled
 * flag and a strength. The derived properties count an enabled effect only when its support flag
 * is also set.
 */
package com.garrorel.pcradio.player

import android.os.Build

data class EqualizerState(
    val bands: List<BandLevel> = emptyList(),
    val frequencies: List<Int> = emptyList(),
    val isEqualizerSupported: Boolean = true,
    val isEnabled: Boolean = false,
    val isPreampEnabled: Boolean = false,
    val preampDb: Int = 0,
    val isBassBoostSupported: Boolean = true,
    val isBassBoostEnabled: Boolean = false,
    val bassBoostStrength: Int = 500,
    val isLoudnessSupported: Boolean = true,
    val isLoudnessEnabled: Boolean = false,
    val loudnessGainMb: Int = 600,
    val isCompressorSupported: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P,
    val isCompressorEnabled: Boolean = false,
    val compressorStrength: Int = 500,
    val isBassExtendedEffectsSupported: Boolean = false,
    val isReverbEnabled: Boolean = false,
    val reverbStrength: Int = 500,
    val isAutoLevelSupported: Boolean = true,
    val isAutoLevelEnabled: Boolean = false,
    val autoLevelStrength: Int = 500,
    val isDynamicLevelEnabled: Boolean = false,
    val dynamicLevelStrength: Int = 500,
    val isWarmthEnabled: Boolean = false,
    val warmthStrength: Int = 500,
    val isBrightnessEnabled: Boolean = false,
    val brightnessStrength: Int = 500
) {
    /**
     * Reverb, dynamic level, warmth and brightness share one support flag, so warmth enabled while
     * isBassExtendedEffectsSupported is false adds nothing here.
     */
    val hasEnabledAudioEffect: Boolean
        get() = isBassBoostSupported && isBassBoostEnabled ||
            isLoudnessSupported && isLoudnessEnabled ||
            isCompressorSupported && isCompressorEnabled ||
            isAutoLevelSupported && isAutoLevelEnabled ||
            isBassExtendedEffectsSupported && (
                isReverbEnabled || isDynamicLevelEnabled || isWarmthEnabled || isBrightnessEnabled
            )

    val hasSupportedAudioEffect: Boolean
        get() = isBassBoostSupported || isLoudnessSupported || isCompressorSupported ||
            isAutoLevelSupported || isBassExtendedEffectsSupported

    /**
     * Band levels and preamp count only when the equalizer is supported: isEnabled true with
     * isEqualizerSupported false and no active effects gives false.
     */
    val isSoundProcessingActive: Boolean
        get() = isEqualizerSupported && (isEnabled || isPreampEnabled) || hasEnabledAudioEffect
}
