package com.garrorel.pcradio.data.home

/**
 * Passes both lists straight to the snapshot, without filtering or merging them.
 */
internal fun recentHistorySnapshot(
    history: List<*>,
    records: List<*>,
): HomeRecentHistorySnapshot {
    return HomeRecentHistorySnapshot(history, records)
}
