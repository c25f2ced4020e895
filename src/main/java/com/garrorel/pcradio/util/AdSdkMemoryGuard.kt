/*
 * Gates memory-heavy ad work behind a heap check: canStartOperation compares remaining heap
 * headroom with a fixed 12 MB floor. If the headroom is short, it requests one garbage collection
 * and rechecks, then logs a warning and refuses if still short.
 */
package com.garrorel.pcradio.util

object AdSdkMemoryGuard {

    fun availableHeapBytes(): Long {
        val runtime = Runtime.getRuntime()
        val usedHeap = runtime.totalMemory() - runtime.freeMemory()
        // Headroom is the max heap minus the used heap, clamped so it is never negative.
        return (runtime.maxMemory() - usedHeap).coerceAtLeast(0L)
    }

    fun canStartOperation(tag: String, operation: String): Boolean {
        if (availableHeapBytes() >= MIN_AVAILABLE_HEAP_BYTES) return true

        Runtime.getRuntime().gc()

        val availableHeapAfterGc = availableHeapBytes()
        if (availableHeapAfterGc >= MIN_AVAILABLE_HEAP_BYTES) return true

        AppLog.w(
            tag,
            "Skipping $operation because available heap is ${availableHeapAfterGc.toMbString()} " +
                "below required ${MIN_AVAILABLE_HEAP_BYTES.toMbString()}."
        )
        return false
    }

    fun Long.toMbString(): String =
        "%.1f MB".format(this / (1024.0 * 1024.0))

    private const val MIN_AVAILABLE_HEAP_BYTES = 12L * 1024L * 1024L
}
