/*
 * Keeps station lists in memory per history key and serves them as fresh for up to ten minutes or
 * stale for up to thirty; all three methods share one lock.
 */
package com.garrorel.pcradio.data.home

internal class HomeRecentStationsMemoryCache(
    private val freshTtlMs: Long = 10 * 60_000L,
    private val staleTtlMs: Long = 30 * 60_000L,
) {
    private val entries = LinkedHashMap<HomeRecentStationsCacheKey, HomeRecentStationsCacheEntry>()

    @Synchronized
    fun getFresh(key: HomeRecentStationsCacheKey, nowMs: Long): List<Any>? {
        val entry = entries[key] ?: return null
        // Age is nowMs minus the load time, so an age of exactly 600000 ms still counts as fresh.
        return entry.stations.takeIf { nowMs - entry.loadedAtMillis <= freshTtlMs }
    }

    @Synchronized
    fun getStale(key: HomeRecentStationsCacheKey, nowMs: Long): List<Any>? {
        val entry = entries[key] ?: return null
        // This also returns entries that are still fresh.
        return entry.stations.takeIf { nowMs - entry.loadedAtMillis <= staleTtlMs }
    }

    @Synchronized
    fun put(key: HomeRecentStationsCacheKey, stations: List<Any>, loadedAtMs: Long) {
        entries[key] = HomeRecentStationsCacheEntry(
            stations = stations,
            loadedAtMillis = loadedAtMs,
        )
    }
}
