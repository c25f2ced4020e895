/*
 * Suspending action that flips a language's favorite state. When checked is true it deletes the
 * language by id; otherwise it upserts the language with the item's id and name.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import com.garrorel.pcradio.data.dto.FavoriteLanguageDto
import kotlinx.coroutines.CoroutineScope

internal class ToggleFavoriteLanguageAction(
    private val checked: Boolean,
    private val languageDao: FavoriteLanguageDao,
    private val language: FavoriteFilterPickerListItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Here checked is the state before the toggle, the opposite of its meaning in
        // SetFavoriteLanguageAction.
        if (checked) {
            languageDao.delete(language.id)
        } else {
            languageDao.upsert(
                FavoriteLanguageDto(
                    id = language.id,
                    name = language.name
                )
            )
        }
    }
}
