package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.garrorel.pcradio.domain.language.AppLanguageOption

// Row content for one entry of the app language dialog; selecting it applies the language and closes the dialog.
class AppLanguageItemContent(
    private val items: List<AppLanguageOption>,
    private val currentAppLanguageTag: String,
    private val onAppLanguageSelected: (String) -> Unit,
    private val onDismiss: () -> Unit
) {
    @Composable
    fun LazyItemScope.content(index: Int) {
        // Selection matches only when the tag strings are exactly equal.
        val option = items[index]
        // Each click calls the language callback first and onDismiss second.
        AppLanguageRow(
            name = option.displayName,
            selected = option.languageTag == currentAppLanguageTag,
            onClick = {
                onAppLanguageSelected(option.languageTag)
                onDismiss()
            }
        )
    }
}
