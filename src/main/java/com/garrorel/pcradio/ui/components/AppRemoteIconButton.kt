/*
 * Wraps a Material 3 IconButton so that keyboard or remote focus draws a highlight in the shared
 * action shape. Focus is read from the button's own interaction source and fed into the modifier
 * before it is passed on.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun AppRemoteIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: IconButtonColors = IconButtonDefaults.iconButtonColors(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable () -> Unit
) {
    // A source from the caller is used as given. Otherwise one is remembered across
    // recompositions, and that same instance goes to IconButton so the focus it reports is the
    // focus read here.
    val resolvedInteractionSource = interactionSource ?: remember { MutableInteractionSource() }
    val isFocused by resolvedInteractionSource.collectIsFocusedAsState()
    // The highlight needs both focus and enabled, so a disabled button that still holds focus
    // draws no ring.
    IconButton(
        onClick = onClick,
        modifier = modifier.appTvRemoteFocusHighlight(
            focused = isFocused && enabled,
            shape = AppInteractionTokens.actionShape
        ),
        enabled = enabled,
        colors = colors,
        interactionSource = resolvedInteractionSource,
        content = content
    )
}
