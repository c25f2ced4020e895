/*
 * Holds one user equalizer preset: an id, a name and per-band integer values.
 */
package com.garrorel.pcradio.domain.settings

data class EqualizerUserPresetSettings(
    val id: String,
    val name: String,
    val bandValuesDb: List<Int>,
)
