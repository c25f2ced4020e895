/*
 * Checks how a station's stream URLs are ordered for playback attempts and how playback moves on
 * after a failure. The attempt order puts a chosen stream first, then sorts by bitrate: highest
 * first on normal connections, lowest first on slow ones. The retry URL is the one after the
 * failed URL in that order, and the retry delay is a capped exponential backoff with jitter.
 */
package com.garrorel.pcradio.domain.player

import com.garrorel.pcradio.player.StationPlayerStateFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StreamRetryOrderTest {
    private val order = ResolveStationStreamAttemptOrderUseCase()
    private val retryUrl = ResolvePlaybackRetryUrlUseCase()
    private val retryDelay = ResolvePlaybackRetryDelayUseCase()

    @Test
    fun failedStreamMovesOnToTheNextInAttemptOrder() {
        // The three URLs come with bitrates 128, 64 and 320, so the attempt order depends on
        // bitrate, not on slot.
        val station = StationPlayerStateFactory.create(
            7, "Jazz FM", "", " http://a/128 ", "http://a/64", "http://a/320", 128, 64, 320, "", null,
        )!!
        // Trimmed first slot is the station's url; normal connections try the highest bitrate first.
        assertEquals("http://a/128", station.url)
        val urls = order(station.streams, null, isSlowConnection = false).map { it.url }
        assertEquals(listOf("http://a/320", "http://a/128", "http://a/64"), urls)
        assertEquals("http://a/128", retryUrl("http://a/320", urls, allowCurrentFallback = false))
        assertEquals("http://a/64", retryUrl("http://a/128", urls, allowCurrentFallback = false))
        // Past the last stream: wraps only when retrying is allowed.
        assertNull(retryUrl("http://a/64", urls, allowCurrentFallback = false))
        assertEquals("http://a/320", retryUrl("http://a/64", urls, allowCurrentFallback = true))
    }

    @Test
    fun attemptOrderRules() {
        val streams = listOf(
            StationStream(1, "u1", 128),
            StationStream(2, "u2", null),
            StationStream(3, "u3", 64),
        )
        // Slow connection: lowest bitrate first; a missing bitrate is last either way.
        assertEquals(listOf(3, 1, 2), order(streams, null, isSlowConnection = true).map { it.index })
        assertEquals(listOf(1, 3, 2), order(streams, null, isSlowConnection = false).map { it.index })
        // A chosen stream goes first; an unknown choice keeps the plain order.
        assertEquals(listOf(2, 1, 3), order(streams, 2, isSlowConnection = false).map { it.index })
        assertEquals(listOf(1, 3, 2), order(streams, 9, isSlowConnection = false).map { it.index })
        // No streams, no station.
        assertNull(StationPlayerStateFactory.create(7, "Jazz FM", "", " ", null, null))
    }

    @Test
    fun retryUrlAndDelayRules() {
        // A url not in the list is its own only candidate; blanks and repeats are dropped.
        assertNull(retryUrl("x", listOf("a", "b"), allowCurrentFallback = false))
        assertEquals("x", retryUrl("x", listOf("a", "b"), allowCurrentFallback = true))
        // Dropping the blank and the repeated "a" leaves a, b, so the URL after a is b.
        assertEquals("b", retryUrl("a", listOf("a", " ", "a", "b"), allowCurrentFallback = false))
        // Backoff 1, 2, 4, 8 then 15 s, plus up to 20 % jitter.
        assertEquals(listOf(1_000L, 2_000L, 4_000L, 8_000L, 15_000L, 15_000L), (0..5).map { retryDelay.invoke(it, 0.0) })
        // A negative attempt counts as the first: 1 s plus the full 20 % jitter gives 1.2 s.
        assertEquals(1_200L, retryDelay.invoke(-3, 1.0))
        // Attempt 9 stays at the 15 s cap, and a jitter factor of 5.0 is held to 20 %, giving 18
        // s.
        assertEquals(18_000L, retryDelay.invoke(9, 5.0))
    }
}
