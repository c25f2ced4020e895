/*
 * Name field snapshot; currentLength is recomputed from the draft on every read.
 */
package com.garrorel.pcradio.ui.screens.equalizer

data class EqualizerPresetNameFieldState(
    val draft: String,
    val normalized: String,
    val isValid: Boolean,
    val maxLength: Int
) {
    val currentLength: Int
        get() = draft.length
}
