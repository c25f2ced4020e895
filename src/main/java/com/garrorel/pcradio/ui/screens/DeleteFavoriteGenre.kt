/*
 * Suspends while the DAO deletes the favorite genre with this id.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteGenreDao

internal suspend fun deleteFavoriteGenre(genreDao: FavoriteGenreDao, id: Int) {
    genreDao.delete(id)
}
