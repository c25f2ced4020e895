/*
 * Draws a right-chevron icon sized by the bottom-sheet action item token. The option's label
 * serves as its content description, so accessibility services read the label for the icon.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.garrorel.pcradio.ui.icons.AppIcons

private class OptionChevronIcon<T>(
    private val optionLabel: (T) -> String,
    private val option: T,
) {
    @Composable
    private fun BoxScope.Content() {
        Icon(
            imageVector = AppIcons.chevronRight,
            contentDescription = optionLabel(option),
            modifier = Modifier.size(BottomSheetActionItemTokens.iconSize),
        )
    }
}
