/*
 * Sorts stations ascending by the Int rank orderById gives their id; ids absent from the map get
 * Int.MAX_VALUE and sort last.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.dto.StationDto

internal class LoadNextFavoritesPageComparator(
    private val orderById: Map<Int, Int>
) : Comparator<StationDto> {
    override fun compare(a: StationDto, b: StationDto): Int =
        compareValues(orderById[a.id] ?: Int.MAX_VALUE, orderById[b.id] ?: Int.MAX_VALUE)
}
