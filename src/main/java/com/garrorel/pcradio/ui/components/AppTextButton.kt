/*
 * Wraps a Material text button so that, when it is focused, enabled and TV remote focus visuals
 * apply, it draws an onSurface border at the TV focus width instead of the caller's border. Focus
 * is read from an interaction source shared with the inner button.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.foundation.layout.RowScope

/**
 * Text button that draws a TV focus border when focused via a TV remote.
 */
@Composable
fun AppTextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = ButtonDefaults.textShape,
    colors: ButtonColors = ButtonDefaults.textButtonColors(),
    contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    border: BorderStroke? = null,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // This same source is passed to TextButton, so its focus events reach collectIsFocusedAsState;
    // a fresh one is remembered across recompositions when the caller supplies none.
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val isFocused by source.collectIsFocusedAsState()
    // A disabled button never shows the TV border, even while focused.
    val tvFocus = isFocused && enabled && rememberShouldUseTvRemoteFocusVisuals()
    val effectiveBorder =
        if (tvFocus) {
            BorderStroke(
                AppInteractionTokens.tvFocusBorderWidth,
                MaterialTheme.colorScheme.onSurface,
            )
        } else {
            // Outside TV focus the caller's border is used as given, and null draws none.
            border
        }
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors,
        elevation = null,
        border = effectiveBorder,
        contentPadding = contentPadding,
        interactionSource = source,
        content = content,
    )
}
