/*
 * Remembers, for the whole process, which flag URLs have already been started, so repeat work can
 * be skipped. It is a bounded set kept in insertion order. Both methods lock the object monitor
 * and trim the URL before use.
 */
package com.garrorel.pcradio.ui.components

/**
 * Process-wide record of flag URLs already started, keyed by trimmed URL.
 */
object CountryFlagLoadStateCache {
    /**
     * LinkedHashSet keeps insertion order, and eviction relies on that order to find the oldest
     * URL.
     */
    private val startedFlagUrls = LinkedHashSet<String>()

    /**
     * This locks the same monitor as markStarted, so a read never sees the set partway through an
     * add or an eviction.
     */
    @Synchronized
    fun hasStarted(flagUrl: String?): Boolean {
        val normalizedUrl = flagUrl?.trim().orEmpty()
        // Null, empty and whitespace-only URLs always report false.
        if (normalizedUrl.isEmpty()) return false
        return startedFlagUrls.contains(normalizedUrl)
    }

    @Synchronized
    fun markStarted(flagUrl: String?) {
        val normalizedUrl = flagUrl?.trim().orEmpty()
        // Blank URLs are never stored.
        if (normalizedUrl.isEmpty()) return
        startedFlagUrls.add(normalizedUrl)
        // Evict the oldest entry once the cache grows past its limit. Re-adding an existing URL
        // does not move it, so eviction drops the earliest first insertion.
        if (startedFlagUrls.size > 500) {
            // At most one entry is removed per call, so the set never grows past 500. For example,
            // the 501st distinct URL evicts the first one stored.
            startedFlagUrls.firstOrNull()?.let { startedFlagUrls.remove(it) }
        }
    }
}
