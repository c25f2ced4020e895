/*
 * Orders favorite stations newest first by passing addedToFolderAt in swapped order, so 200 sorts
 * before 100.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.dto.FavoriteStationDto

internal class AddedToFolderAtDescendingComparator : Comparator<FavoriteStationDto> {
    override fun compare(a: FavoriteStationDto, b: FavoriteStationDto): Int =
        compareValues(b.addedToFolderAt, a.addedToFolderAt)
}
