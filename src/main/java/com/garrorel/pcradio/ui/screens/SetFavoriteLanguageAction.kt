/*
 * Suspending action that makes the stored favorite state match a checkbox value. A true checked
 * upserts the language and a false one deletes it by id.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import com.garrorel.pcradio.data.dto.FavoriteLanguageDto
import kotlinx.coroutines.CoroutineScope

internal class SetFavoriteLanguageAction(
    private val checked: Boolean,
    private val languageDao: FavoriteLanguageDao,
    private val language: FavoriteFilterPickerListItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (checked) {
            // The stored row is built from the list item's id and name.
            languageDao.upsert(
                FavoriteLanguageDto(
                    id = language.id,
                    name = language.name
                )
            )
        } else {
            languageDao.delete(language.id)
        }
    }
}
