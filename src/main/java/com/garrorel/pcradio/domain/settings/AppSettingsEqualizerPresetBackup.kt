/*
 * Holds one equalizer preset: its id, its name and its band values as a list of integers.
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsEqualizerPresetBackup(
    val id: String,
    val name: String,
    val bandValuesDb: List<Int>
)
