/*
 * Keeps loaded home-section content in memory per key, evicting least recently used keys past
 * capacity. Each key's Entry mutex makes callers of getOrLoad wait for one another on that key.
 * When a reload fails, content up to staleTtlMs old is returned instead.
 */
package com.garrorel.pcradio.data.home

import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class HomeSectionMemoryCache(
    private val clock: () -> Long,
    private val freshTtlMs: Long = 10 * 60_000L,
    private val staleTtlMs: Long = 30 * 60_000L,
    private val capacity: Int = 128
) {
    class Entry {
        @Volatile
        var value: Value? = null
        val mutex = Mutex()
    }

    data class Value(
        val content: Any?,
        val loadedAt: Long
    )

    private val entries = LinkedHashMap<Any?, Entry>(16, 0.75f, true)

    suspend fun getOrLoad(
        key: Any?,
        loader: suspend () -> Any?
    ): Any? {
        val entry = synchronized(this) {
            // The map is access-ordered, so getOrPut makes this key the most recent and the first
            // key is the least recently used one to evict.
            val created = entries.getOrPut(key) { Entry() }
            while (entries.size > capacity) {
                entries.remove(entries.keys.first())
            }
            created
        }
        return entry.mutex.withLock {
            entry.value?.let { cached ->
                if (clock() - cached.loadedAt <= freshTtlMs) {
                    return@withLock cached.content
                }
            }
            try {
                withHomeRequestDeadline { loader() }.also { loaded ->
                    entry.value = Value(loaded, clock())
                }
            } catch (error: CancellationException) {
                // Rethrown so that a cancelled load is not turned into a stale hit by the catch
                // below.
                throw error
            } catch (error: Exception) {
                // Serve a stale value while it is still within the stale TTL.
                val stale = entry.value?.takeIf { cached -> clock() - cached.loadedAt <= staleTtlMs }
                if (stale != null) stale.content else throw error
            }
        }
    }

    @Synchronized
    fun invalidate(predicate: (Any?) -> Boolean) {
        entries.keys.removeAll(predicate)
    }

    @Synchronized
    fun peek(key: Any?): Value? {
        val cached = entries[key] ?: return null
        return cached.value?.takeIf { clock() - it.loadedAt <= freshTtlMs }
    }
}
