/*
 * Extends a supplied station DTO ordering with ascending stationId, checked only when the wrapped
 * comparator returns zero.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.dto.FavoriteStationDto

private class ReadLocalStationIdThenComparator(
    private val thisThenBy: Comparator<FavoriteStationDto>,
) : Comparator<FavoriteStationDto> {
    override fun compare(a: FavoriteStationDto, b: FavoriteStationDto): Int {
        val previousOrder = thisThenBy.compare(a, b)
        // E.g. a tie with stationIds 5 and 2 gives a positive result, so 2 sorts first.
        return if (previousOrder != 0) previousOrder else compareValues(a.stationId, b.stationId)
    }
}
