/*
 * Suspending action that deletes the favorite language with the stored id through the DAO. The
 * scope argument goes unused.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import kotlinx.coroutines.CoroutineScope

private class DeleteFavoriteLanguageAction(private val languageDao: FavoriteLanguageDao, private val id: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        languageDao.delete(id)
    }
}
