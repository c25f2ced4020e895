/*
 * Sorts favorite stations ascending by the position that the positions map holds for their
 * stationId.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.dto.FavoriteStationDto

internal class FilteredEntriesPositionComparator(
    private val positions: Map<Int, Long>
) : Comparator<FavoriteStationDto> {
    /**
     * Stations missing from the map get Long.MAX_VALUE, so they follow mapped ones.
     */
    override fun compare(a: FavoriteStationDto, b: FavoriteStationDto): Int =
        compareValues(positions[a.stationId] ?: Long.MAX_VALUE, positions[b.stationId] ?: Long.MAX_VALUE)
}
