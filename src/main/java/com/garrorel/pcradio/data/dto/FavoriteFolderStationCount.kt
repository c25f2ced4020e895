/*
 * Plain holder pairing a folder id with a stations count; it is not a Room table.
 */
package com.garrorel.pcradio.data.dto

data class FavoriteFolderStationCount(
    val folderId: Int,
    val stationsCount: Int
)
