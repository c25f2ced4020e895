package com.garrorel.pcradio.player.bass

/** Cache of BASS effect handles and their last applied parameters. */
internal class BassSoundFxRegistry(
    private val create: (stream: Int, type: Int, priority: Int) -> Number,
    private val remove: (stream: Int, handle: Int) -> Unit
) {
    private data class Slot(
        val stream: Int,
        val type: Int,
        val priority: Int
    )

    /**
     * A zero handle from create is never cached, so the next acquire calls create again.
     */
    private val handles = linkedMapOf<Slot, Int>()
    /**
     * Keyed by the pair passed to update. discard drops entries whose first element equals the
     * removed handle.
     */
    private val parameters = linkedMapOf<Pair<Int, Int>, List<Any?>>()

    fun acquire(stream: Int, type: Int, priority: Int): Int {
        val slot = Slot(stream, type, priority)
        handles[slot]?.let { return it }
        val raw = create(stream, type, priority)
        val handle = raw.toInt()
        if (handle != 0) handles[slot] = handle
        return raw.toInt()
    }

    fun clear() {
        handles.clear()
        parameters.clear()
    }

    /** Removes and forgets effects owned by one BASS stream before freeing it. */
    fun clear(stream: Int) {
        // An empty list marks every handle of the stream as inactive.
        retain(stream, emptyList())
    }

    /** Removes and forgets one effect handle owned by a stream. */
    fun discard(stream: Int, handle: Int) {
        remove(stream, handle)
        handles.entries.removeAll { it.key.stream == stream && it.value == handle }
        parameters.keys.removeAll { (cachedHandle, _) -> cachedHandle == handle }
    }

    /** Removes cached effects of one stream whose handles are no longer active. */
    fun retain(stream: Int, activeHandles: Collection<Int>) {
        // Copied first because discard mutates handles during the loop.
        handles
            .filter { it.key.stream == stream && it.value !in activeHandles }
            .values
            .toList()
            .forEach { discard(stream, it) }
    }

    fun update(stream: Int, type: Int, values: List<Any?>, apply: () -> Boolean): Boolean {
        val key = stream to type
        // Skips the native call when the values equal the last applied list, compared element by
        // element.
        if (parameters[key] == values) return true
        // A failed apply leaves the cache unchanged, so the next call retries.
        if (!apply()) return false
        parameters[key] = values
        return true
    }
}
