/*
 * Suspending action that removes every favorite language by calling the DAO's clearAll. It ignores
 * the coroutine scope it receives.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import kotlinx.coroutines.CoroutineScope

private class ClearFavoriteLanguagesAction(private val languageDao: FavoriteLanguageDao) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        languageDao.clearAll()
    }
}
