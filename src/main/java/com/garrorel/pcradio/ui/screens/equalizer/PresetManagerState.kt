/*
 * Snapshot of the preset lists and selected id; the lookups are computed from these on each
 * access.
 */
package com.garrorel.pcradio.ui.screens.equalizer

data class PresetManagerState(
    val builtInPresets: List<EqualizerPreset>,
    val userPresets: List<EqualizerPreset>,
    private val customPreset: EqualizerPreset,
    val selectedPresetId: String
) {
    val allPresets: List<EqualizerPreset>
        get() = userPresets + builtInPresets + customPreset
    /**
     * Falls back to custom when the id matches no preset.
     */
    val selectedPreset: EqualizerPreset
        get() = allPresets.firstOrNull { it.id == selectedPresetId } ?: customPreset
    val isCustomSelected: Boolean
        get() = selectedPresetId == customPreset.id
}
