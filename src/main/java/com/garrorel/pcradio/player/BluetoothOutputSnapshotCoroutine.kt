/*
 * Fetches the player playback snapshot through the service's use case.
 */
package com.garrorel.pcradio.player

internal class BluetoothOutputSnapshotCoroutine(
    private val service: RadioPlayerService,
) {
    suspend fun run() =
        service.getPlayerPlaybackSnapshotUseCase()
}
