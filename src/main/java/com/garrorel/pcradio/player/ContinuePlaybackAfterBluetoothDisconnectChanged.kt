/*
 * Stores the continue-after-Bluetooth-disconnect flag on the service exactly as given.
 */
package com.garrorel.pcradio.player

internal fun RadioPlayerService.continuePlaybackAfterBluetoothDisconnectChanged(enabled: Boolean) {
    isContinuePlaybackAfterBluetoothDisconnectEnabled = enabled
}
