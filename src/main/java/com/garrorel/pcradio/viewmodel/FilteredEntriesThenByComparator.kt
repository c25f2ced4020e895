/*
 * Wraps another favorite-station comparator and breaks its ties by each station's own position
 * field, ascending.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.dto.FavoriteStationDto

internal class FilteredEntriesThenByComparator(
    private val previous: Comparator<FavoriteStationDto>
) : Comparator<FavoriteStationDto> {
    override fun compare(a: FavoriteStationDto, b: FavoriteStationDto): Int {
        val previousResult = previous.compare(a, b)
        if (previousResult != 0) {
            return previousResult
        }
        // Reached only when previous reports a tie, for example two stations with equal mapped
        // positions.
        return compareValues(a.position, b.position)
    }
}
