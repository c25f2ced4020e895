/*
 * Preset record: id, label, band values, kind and an optional legacy index.
 */
package com.garrorel.pcradio.ui.screens.equalizer

data class EqualizerPreset(
    val id: String,
    val label: String,
    val bandValues: List<Int>,
    val kind: EqualizerPresetKind,
    val legacyIndex: Int? = null
)
