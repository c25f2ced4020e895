/*
 * Runs a local renderer, finds it by network discovery within a 1500 ms window, then drives it
 * with DlnaPlaybackClient through a refused play, a stream hand-over and a stop. The renderer
 * records each action it receives, so the last check proves both the order of the three accepted
 * requests and that the refused play left no Play entry behind.
 */
package com.garrorel.pcradio.data.dlna

import com.garrorel.pcradio.player.StationPlayerState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.dlna.DlnaRenderer
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class DlnaPlaybackClientTest {

    @Test
    fun discoveredRendererTakesTheStationStreamAndStops() = runBlocking {
        DlnaRenderer("Stand-in renderer").use { renderer ->
            val devices = DlnaDiscoveryClient(RuntimeEnvironment.getApplication()).discover(1500)
            // single with a predicate ignores any other device on the network but fails the test
            // on zero or on two matches.
            val device = devices.single { it.friendlyName == "Stand-in renderer" }
            assertEquals(renderer.udn, device.id)
            val client = DlnaPlaybackClient()

            // Resuming before any stream was handed over is refused by the device.
            val refused = runCatching { client.play(device) }.exceptionOrNull()
            assertTrue(refused is IOException)

            // The URL carries a query string with an ampersand, and the exact match on currentUri
            // requires it to reach the renderer unchanged.
            val station = StationPlayerState(id = 7, url = "http://127.0.0.1:9/live?b=128&f=mp3", logoUrl = "", name = "Rock & Roll FM")
            client.playStream(device, station)
            assertEquals(station.url, renderer.currentUri)
            assertEquals("PLAYING", renderer.transportState)

            client.stop(device)
            assertEquals("STOPPED", renderer.transportState)
            assertEquals(listOf("SetAVTransportURI", "Play", "Stop"), renderer.actions)
        }
    }
}
