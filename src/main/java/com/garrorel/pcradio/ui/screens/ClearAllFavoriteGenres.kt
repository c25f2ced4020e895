/*
 * Suspends while the DAO removes every stored favorite genre.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteGenreDao

internal suspend fun clearAllFavoriteGenres(genreDao: FavoriteGenreDao) {
    genreDao.clearAll()
}
