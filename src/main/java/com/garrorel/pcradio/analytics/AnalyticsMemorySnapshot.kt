package com.garrorel.pcradio.analytics

/**
 * The runtime's heap figures at one moment, in bytes.
 */
data class AnalyticsMemorySnapshot(
    val maxMemoryBytes: Long,
    val totalMemoryBytes: Long,
    val freeMemoryBytes: Long,
)
