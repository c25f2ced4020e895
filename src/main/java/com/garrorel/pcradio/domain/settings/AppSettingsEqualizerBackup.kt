/*
 * Holds a snapshot of equalizer and audio-effect settings as a plain data class. Every field is
 * nullable, so a snapshot may leave any setting out. User presets are stored as a list of
 * AppSettingsEqualizerPresetBackup.
 */
package com.garrorel.pcradio.domain.settings

/**
 * selectedPresetId is a nullable wrapper, so it has two distinct empty states: the field itself
 * can be null, or a wrapper can be present with a null value inside.
 */
data class AppSettingsEqualizerBackup(
    val enabled: Boolean?,
    val bandLevelsMb: List<Int>?,
    val preampEnabled: Boolean?,
    val preampDb: Int?,
    val bassBoostEnabled: Boolean?,
    val bassBoostStrength: Int?,
    val loudnessEnabled: Boolean?,
    val loudnessGainMb: Int?,
    val compressorEnabled: Boolean?,
    val compressorStrength: Int?,
    val reverbEnabled: Boolean?,
    val reverbStrength: Int?,
    val autoLevelEnabled: Boolean?,
    val autoLevelStrength: Int?,
    val basicAutoLevelEnabled: Boolean?,
    val basicAutoLevelTarget: Int?,
    val warmthEnabled: Boolean?,
    val warmthStrength: Int?,
    val brightnessEnabled: Boolean?,
    val brightnessStrength: Int?,
    val selectedPresetId: AppSettingsOptionalStringBackup?,
    val userPresets: List<AppSettingsEqualizerPresetBackup>?,
    val bandsLayout: String?
)
