/*
 * Checkbox change handler that launches SetFavoriteLanguageAction in the held scope with the new
 * checked value, so the DAO work runs in a coroutine.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SetFavoriteLanguageCallback(
    private val scope: CoroutineScope,
    private val languageDao: FavoriteLanguageDao,
    private val language: FavoriteFilterPickerListItem
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Each call starts a separate coroutine and returns without waiting for it.
        scope.launch(block = SetFavoriteLanguageAction(checked, languageDao, language))
    }
}
