/*
 * Passes an already ordered favorite list unchanged to the DAO's upsertAllOrdered.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteGenreDao
import com.garrorel.pcradio.data.dto.FavoriteGenreDto

internal suspend fun upsertOrderedGenres(
    dao: FavoriteGenreDao,
    updated: List<FavoriteGenreDto>,
) {
    dao.upsertAllOrdered(updated)
}
