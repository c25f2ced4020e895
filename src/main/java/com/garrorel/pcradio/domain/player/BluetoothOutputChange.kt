package com.garrorel.pcradio.domain.player

/** One output transition; flags are stored as given. */
data class BluetoothOutputChange(
    val hadBluetoothOutput: Boolean,
    val hasBluetoothOutput: Boolean,
    val didConnect: Boolean,
    val didDisconnect: Boolean,
)
