/*
 * Turns a reaction count into a short label with a k, m or b suffix.
 */
package com.garrorel.pcradio.ui.components

/**
 * Negative input is clamped to 0. Integer division truncates, so 1999 gives "1k+", 2500000
 * gives "2m+" and Int.MAX_VALUE gives "2b+".
 */
fun formatStationReactionCount(rawCount: Int): String {
    val count = rawCount.coerceAtLeast(0)
    return when {
        // Below 1,000 the exact number shows, so 999 stays "999" and 1000 becomes "1k+".
        count < 1_000 -> count.toString()
        count < 1_000_000 -> "${count / 1_000}k+"
        count < 1_000_000_000 -> "${count / 1_000_000}m+"
        else -> "${count / 1_000_000_000}b+"
    }
}
