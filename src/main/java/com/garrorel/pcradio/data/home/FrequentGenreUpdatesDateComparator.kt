/*
 * Defines a private ordering of history entries by date, newest first.
 */
package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.db.HistoryStationIdEntity

private val frequentGenreUpdatesDateComparator = compareByDescending<HistoryStationIdEntity> { entity ->
    entity.date
}
