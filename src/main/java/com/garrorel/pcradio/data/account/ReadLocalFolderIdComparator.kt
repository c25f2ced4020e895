/*
 * Orders favorite station DTOs by ascending folderId, so stations of one folder sort together.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.dto.FavoriteStationDto

private class ReadLocalFolderIdComparator : Comparator<FavoriteStationDto> {
    override fun compare(a: FavoriteStationDto, b: FavoriteStationDto) = compareValues(a.folderId, b.folderId)
}
