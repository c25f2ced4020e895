package com.garrorel.pcradio.domain.favorites

/** Saved station order for a parent genre. */
data class FavoritesBackupGenreStationOrder(
    val parentGenreId: Int,
    val stationIds: List<Int>,
)
