/*
 * Three plain states for the history banner, with no data or behavior attached.
 */
package com.garrorel.pcradio.ui.components

/** State of the broadcast history banner ad: still loading, shown, or given up on. */
enum class HistoryBannerReadiness {
    Waiting,
    Ready,
    Unavailable
}
