/*
 * Orders favorite folder DTOs by ascending id; equal ids compare as zero.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.dto.FavoriteFolderDto

private class ProjectFavoriteFolderDtoIdComparator : Comparator<FavoriteFolderDto> {
    override fun compare(a: FavoriteFolderDto, b: FavoriteFolderDto) = compareValues(a.id, b.id)
}
