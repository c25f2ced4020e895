package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.dto.FavoriteFolderStationCount

/**
 * A null folderId stays a null key. If a folderId repeats, the last count wins.
 */
fun mapFavoriteFolderStationCounts(counts: List<FavoriteFolderStationCount>): Map<Int?, Int> {
    return counts.associate { it.folderId to it.stationsCount }
}
