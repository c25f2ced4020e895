/*
 * Bundles stored history station ids and user history records into one snapshot value.
 */
package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.db.HistoryStationIdEntity
import com.garrorel.pcradio.data.dto.UserStationHistoryDto

internal fun recentHistorySnapshot(
    history: List<HistoryStationIdEntity>,
    records: List<UserStationHistoryDto>,
): HomeRecentHistorySnapshot {
    // No filtering, sorting or matching between the two lists happens here.
    return HomeRecentHistorySnapshot(history, records)
}
