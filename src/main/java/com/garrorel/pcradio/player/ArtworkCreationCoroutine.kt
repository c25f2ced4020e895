/*
 * Wraps one suspend call that turns a bitmap into artwork through the service.
 */
package com.garrorel.pcradio.player

import android.graphics.Bitmap

internal class ArtworkCreationCoroutine(
    private val service: RadioPlayerService,
    private val bitmap: Bitmap,
) {
    suspend fun run() = service.createArtwork(bitmap)
}
