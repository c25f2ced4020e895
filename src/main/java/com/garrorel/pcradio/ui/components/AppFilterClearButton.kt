/*
 * Draws a fixed-size, pill-shaped clear-filters button with a transparent fill, a card-style
 * border and a close icon tinted primary. It responds to touch and to a TV remote. Focus flows
 * from a shared interaction source into the focus highlight. The same onClick goes both to remote
 * activation and to clickable. The accessibility label comes from a string resource and is set on
 * the whole box.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppCardBorderTokens
import com.garrorel.pcradio.ui.theme.resolveAppCardBorderColor

/**
 * Кнопка очистки фильтров в форме pill ([AppInteractionTokens.pillShape]);
 * цвет иконки — primary ([MaterialTheme.colorScheme.primary]).
 */
@Composable
fun AppFilterClearButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colorScheme = MaterialTheme.colorScheme
    val clearLabel = stringResource(R.string.favorites_filter_clear_all)
    // A single remembered source is passed to both clickable and focusable, so they report to the
    // same interaction state. Without remember, each recomposition would create a fresh source and
    // the collected focus state would reset.
    val clearInteractionSource = remember { MutableInteractionSource() }
    // Becomes true while this button holds focus and drives appTvRemoteFocusHighlight.
    val clearFocused by clearInteractionSource.collectIsFocusedAsState()
    val buttonShape = AppInteractionTokens.pillShape
    val tokens = AppFilterClearButtonTokens
    // Clip comes before background, so drawing stays inside the pill outline. Clickable sets
    // indication to null, so there is no ripple and visual feedback comes only from the border and
    // the focus highlight.
    Box(
        modifier =
            modifier
                .size(tokens.size)
                .clip(buttonShape)
                .background(Color.Transparent)
                .border(
                    width = AppCardBorderTokens.width,
                    color = resolveAppCardBorderColor(colorScheme),
                    shape = buttonShape,
                )
                .appTvRemoteFocusHighlight(
                    clearFocused,
                    buttonShape,
                )
                .appTvRemoteActivation(onClick = onClick)
                .clickable(
                    interactionSource = clearInteractionSource,
                    indication = null,
                    onClick = onClick,
                )
                .focusable(interactionSource = clearInteractionSource)
                .semantics { contentDescription = clearLabel },
        contentAlignment = Alignment.Center,
    ) {
        // The icon has a null contentDescription because the parent box already carries the label,
        // so screen readers announce the button once.
        Icon(
            imageVector = AppIcons.close,
            contentDescription = null,
            modifier = Modifier.size(tokens.iconSize),
            tint = colorScheme.primary,
        )
    }
}
