/*
 * Orders favourite rows by the wrapped comparator and breaks ties by ascending station id, so rows
 * with equal keys still sort in a fixed order.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.dto.FavoriteStationDto

class FavoriteStationsViewModelThenByComparator(
        private val comparator: Comparator<FavoriteStationDto>
    ) : Comparator<FavoriteStationDto> {
        override fun compare(a: FavoriteStationDto, b: FavoriteStationDto): Int {
            val primary = comparator.compare(a, b)
            if (primary != 0) return primary
            return compareValues(a.stationId, b.stationId)
        }
    }
