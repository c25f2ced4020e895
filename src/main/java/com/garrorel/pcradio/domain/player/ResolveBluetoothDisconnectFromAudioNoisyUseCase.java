/*
 * Returns true when the previous output was not Bluetooth, otherwise whether Bluetooth output is
 * detected now, which amounts to the OR of both flags.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveBluetoothDisconnectFromAudioNoisyUseCase {
    public final boolean invoke(
            boolean hadNonBluetoothAudioOutput,
            boolean currentBluetoothOutputDetected
    ) {
        if (hadNonBluetoothAudioOutput) {
            return true;
        }
        return currentBluetoothOutputDetected;
    }

    public ResolveBluetoothDisconnectFromAudioNoisyUseCase() {}
}
