/*
 * No-argument click handler that launches ToggleFavoriteLanguageAction in the held scope, using
 * the checked state captured when the handler was built.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ToggleFavoriteLanguageCallback(
    private val scope: CoroutineScope,
    private val checked: Boolean,
    private val languageDao: FavoriteLanguageDao,
    private val language: FavoriteFilterPickerListItem
) : () -> Unit {
    override fun invoke() {
        // checked is fixed at construction, so each launch acts on the state the handler was
        // created with.
        scope.launch(block = ToggleFavoriteLanguageAction(checked, languageDao, language))
    }
}
