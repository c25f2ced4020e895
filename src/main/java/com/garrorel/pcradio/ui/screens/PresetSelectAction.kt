/*
 * Captures a preset and the click callback, so invoking this action with no arguments calls
 * onPresetClick with that preset.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.screens.equalizer.EqualizerPreset

private class PresetSelectAction(
    private val onPresetClick: (EqualizerPreset) -> Unit,
    private val preset: EqualizerPreset
) : () -> Unit {
    override fun invoke() {
        onPresetClick(preset)
    }
}
