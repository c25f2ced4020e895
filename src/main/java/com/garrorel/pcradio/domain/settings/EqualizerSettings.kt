/*
 * Holds one snapshot of equalizer state. Most effects pair an on/off flag with an integer level.
 * The equalizer flag pairs with a per-band level list. It also carries an optional selected preset
 * id, the user presets and a band layout string.
 */
package com.garrorel.pcradio.domain.settings

/**
 * As a data class it compares field by field, and copy() can replace single fields without
 * touching the rest.
 */
data class EqualizerSettings(
    val isEqualizerEnabled: Boolean,
    val bandLevelsMb: List<Int>,
    val isPreampEnabled: Boolean,
    val preampDb: Int,
    val isBassBoostEnabled: Boolean,
    val bassBoostStrength: Int,
    val isLoudnessEnabled: Boolean,
    val loudnessGainMb: Int,
    val isCompressorEnabled: Boolean,
    val compressorStrength: Int,
    val isReverbEnabled: Boolean,
    val reverbStrength: Int,
    val isAutoLevelEnabled: Boolean,
    val autoLevelStrength: Int,
    val isBasicAutoLevelEnabled: Boolean,
    val basicAutoLevelTarget: Int,
    val isWarmthEnabled: Boolean,
    val warmthStrength: Int,
    val isBrightnessEnabled: Boolean,
    val brightnessStrength: Int,
    val selectedPresetId: String?,
    val userPresets: List<EqualizerUserPresetSettings>,
    val bandsLayout: String,
)
