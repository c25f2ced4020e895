/*
 * Suspend action that removes one favorite country by its id through the DAO; the scope argument
 * is unused.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteCountryDao

import kotlinx.coroutines.CoroutineScope

private class DeleteFavoriteCountryAction(private val countryDao: FavoriteCountryDao, private val id: Int) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        countryDao.delete(id)
    }
}
