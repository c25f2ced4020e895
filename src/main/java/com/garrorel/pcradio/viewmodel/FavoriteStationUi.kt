/*
 * Pairs a station with its folder id, two timestamps and a position value.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.dto.StationDto

data class FavoriteStationUi(
    val station: StationDto,
    val folderId: Int,
    val addedToFolderAt: Long,
    private val createdAt: Long,
    val position: Long
)
