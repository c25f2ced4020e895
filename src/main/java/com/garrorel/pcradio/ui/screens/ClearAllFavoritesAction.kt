/*
 * Suspend action that calls the DAO's clearAll; the coroutine scope it receives is ignored.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteCountryDao

import kotlinx.coroutines.CoroutineScope

private class ClearAllFavoritesAction(private val countryDao: FavoriteCountryDao) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        countryDao.clearAll()
    }
}
