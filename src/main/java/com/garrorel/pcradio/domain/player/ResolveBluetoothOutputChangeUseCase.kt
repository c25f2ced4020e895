/*
 * Compares the Bluetooth output id sets from before and after a change, and reports presence plus
 * any connect or disconnect transition.
 */
package com.garrorel.pcradio.domain.player

class ResolveBluetoothOutputChangeUseCase {
    operator fun invoke(
        previousBluetoothOutputIds: Set<Int>,
        currentBluetoothOutputIds: Set<Int>,
    ): BluetoothOutputChange {
        // Only emptiness matters: going from {3} to {5} is neither a connect nor a disconnect.
        val hadBluetoothOutput = previousBluetoothOutputIds.isNotEmpty()
        val hasBluetoothOutput = currentBluetoothOutputIds.isNotEmpty()
        return BluetoothOutputChange(
            hadBluetoothOutput = hadBluetoothOutput,
            hasBluetoothOutput = hasBluetoothOutput,
            didConnect = !hadBluetoothOutput && hasBluetoothOutput,
            didDisconnect = hadBluetoothOutput && !hasBluetoothOutput,
        )
    }
}
