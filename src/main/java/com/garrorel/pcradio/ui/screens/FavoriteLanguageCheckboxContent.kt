/*
 * Composable content that draws a selection checkbox for one language and saves each change to the
 * favorites store. On each composition it either skips, or reuses or rebuilds a remembered
 * SetFavoriteLanguageCallback and hands it to AppSelectionCheckbox with the checked flag. Keeping
 * the callback remembered means the same instance is passed across recompositions. Toggling the
 * box launches a coroutine in the held scope that upserts or deletes the language.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import com.garrorel.pcradio.ui.components.AppSelectionCheckbox
import kotlinx.coroutines.CoroutineScope

private class FavoriteLanguageCheckboxContent(
    private val checked: Boolean,
    private val scope: CoroutineScope,
    private val languageDao: FavoriteLanguageDao,
    private val language: FavoriteFilterPickerListItem
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // When shouldExecute says nothing needs redoing, the group is skipped and the previous
        // output stays.
        if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -153794109,
                    changed,
                    -1,
                    "com.garrorel.pcradio.ui.screens.FavoriteLanguagesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FavoriteLanguagesScreen.kt:232)"
                )
            }
            val empty: Any = Composer.Empty
            val local = (composer.changedInstance(scope) or composer.changedInstance(
                languageDao
            )) or composer.changed(language)
            var rememberedValue = composer.rememberedValue()
            // The callback is rebuilt only when scope, languageDao or language differs from the
            // last composition, or when nothing was stored yet. checked is left out of this test
            // because the callback receives the new checked value as its argument.
            if (local || rememberedValue === empty) {
                rememberedValue = SetFavoriteLanguageCallback(
                    scope = scope,
                    languageDao = languageDao,
                    language = language
                )
                composer.updateRememberedValue(rememberedValue)
            }
            AppSelectionCheckbox(
                checked = checked,
                onCheckedChange = rememberedValue as Function1<Boolean, Unit>,
                null,
                false,
                null,
                composer,
                0,
                0x1c
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
