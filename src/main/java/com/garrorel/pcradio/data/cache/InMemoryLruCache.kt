/*
 * Bounded key-value cache that evicts the least recently read or written entries once it holds
 * more than maxSize. Every access takes one lock, because even get reorders the map.
 */
package com.garrorel.pcradio.data.cache

internal class InMemoryLruCache<K : Any, V : Any>(
    private val maxSize: Int,
) {
    // Access-ordered map: the first entry is the least recently used one.
    private val entries = LinkedHashMap<K, V>(0, 0.75f, true)

    init {
        require(maxSize > 0) { "maxSize must be greater than zero." }
    }

    @Synchronized
    fun get(key: K): V? = entries[key]

    @Synchronized
    fun put(key: K, value: V) {
        entries[key] = value
        trimToSize()
    }

    @Synchronized
    fun trimToSize() {
        // Iteration starts at the eldest entry, so each pass drops one; with maxSize 2, a third
        // put removes the oldest entry.
        while (entries.size > maxSize) {
            val iterator = entries.entries.iterator()
            if (!iterator.hasNext()) return
            iterator.next()
            iterator.remove()
        }
    }
}
