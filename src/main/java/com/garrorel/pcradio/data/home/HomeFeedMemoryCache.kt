/*
 * Keeps home feed data in memory for each request key, stamped with its load time, and serves it
 * as fresh or stale by age; callers supply the current time to every call.
 */
package com.garrorel.pcradio.data.home

class HomeFeedMemoryCache(
    private val freshTtlMs: Long = 600_000L,
    private val staleTtlMs: Long = 1_800_000L,
) {
    private val entries = LinkedHashMap<HomeFeedCacheKey, HomeFeedCacheEntry>()

    @Synchronized
    fun getFresh(key: HomeFeedCacheKey, nowMillis: Long): HomeFeedData? {
        val entry = entries[key] ?: return null
        // Age equal to the TTL still counts: data loaded at 0 and read at 600000 is returned.
        return entry.data.takeIf { nowMillis - entry.loadedAtMillis <= freshTtlMs }
    }

    @Synchronized
    fun getStale(key: HomeFeedCacheKey, nowMillis: Long): HomeFeedData? {
        val entry = entries[key] ?: return null
        // The stale window includes the fresh one, and expired entries stay in the map until put
        // overwrites them or invalidate removes them.
        return entry.data.takeIf { nowMillis - entry.loadedAtMillis <= staleTtlMs }
    }

    @Synchronized
    fun put(key: HomeFeedCacheKey, data: HomeFeedData, nowMillis: Long) {
        entries[key] = HomeFeedCacheEntry(data = data, loadedAtMillis = nowMillis)
    }

    @Synchronized
    fun invalidate(key: HomeFeedCacheKey) {
        entries.remove(key)
    }
}
