/*
 * Nullable fields let Gson leave missing JSON values as null.
 */
package com.garrorel.pcradio.ui.screens.equalizer

data class StoredEqualizerPreset(
    val id: String?,
    val label: String?,
    val bandValues: List<Int>?
)
