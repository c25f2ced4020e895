/*
 * A square selection box in Compose: it animates its border and check-mark tint from the enabled
 * and checked flags, and shows the check icon only while checked. When a change callback is given,
 * one interaction source feeds the click, the focus handling and the remote-activation modifier.
 * Its focus state drives the focus highlight. With a null callback the box only displays state and
 * takes no input.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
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
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import com.garrorel.pcradio.ui.icons.AppIcons

/**
 * Selection checkbox. It stays neutral (onSurfaceVariant outline) in the
 * unchecked state and reveals the primary tint only when the item is selected.
 */
@Composable
fun AppSelectionCheckbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = AppSelectionCheckboxTokens.shape
) {
    val colors = MaterialTheme.colorScheme
    val tokens = AppSelectionCheckboxTokens
    // The target is fully transparent surface in every state, so only the border and the check
    // mark change with state.
    val containerColor by animateColorAsState(
        targetValue = colors.surface.copy(alpha = 0f),
        label = "selection_checkbox_container"
    )
    // The disabled cases come first so that a disabled, checked box gets 38% primary rather than
    // full primary; an enabled, unchecked box gets a 42% onSurfaceVariant outline.
    val borderColor by animateColorAsState(
        targetValue = when {
            !enabled && checked -> colors.primary.copy(alpha = 0.38f)
            !enabled -> colors.onSurfaceVariant.copy(alpha = 0.22f)
            checked -> colors.primary
            else -> colors.onSurfaceVariant.copy(alpha = 0.42f)
        },
        label = "selection_checkbox_border"
    )
    // The tint ignores checked because the icon's visibility is handled by AnimatedVisibility
    // below.
    val checkColor by animateColorAsState(
        targetValue = if (enabled) colors.primary else colors.primary.copy(alpha = 0.38f),
        label = "selection_checkbox_check"
    )
    // The same source goes to clickable and focusable, so focused reflects focus gained through
    // this box's own focus target.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // A null callback leaves the plain Modifier, so the box is neither clickable nor focusable.
    val interactiveModifier = when {
        onCheckedChange != null -> {
            // Keyed on checked so the lambda always inverts the current value; with checked = true
            // a click calls onCheckedChange(false).
            val click = remember(onCheckedChange, checked) {
                { onCheckedChange(!checked) }
            }
            // Indication is null, so the focus highlight below gives the only interaction
            // feedback.
            Modifier
                .appTvRemoteActivation(click, enabled)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enabled,
                    role = Role.Checkbox,
                    onClick = click
                )
                .focusable(enabled = enabled, interactionSource = interactionSource)
        }

        else -> Modifier
    }

    // The interactive modifier is chained last, after size, clip, background, border and
    // highlight.
    Box(
        modifier = modifier
            .size(tokens.size)
            .clip(shape)
            .background(containerColor, shape)
            .border(tokens.borderWidth, borderColor, shape)
            .appTvRemoteFocusHighlight(
                focused = focused && onCheckedChange != null && enabled,
                shape = shape
            )
            .then(interactiveModifier),
        contentAlignment = Alignment.Center
    ) {
        // The icon composes only while checked and fades and scales in and out.
        AnimatedVisibility(
            visible = checked,
            enter = fadeIn() + scaleIn(),
            exit = fadeOut() + scaleOut()
        ) {
            Icon(
                imageVector = AppIcons.check,
                contentDescription = null,
                modifier = Modifier.size(tokens.checkIconSize),
                tint = checkColor
            )
        }
    }
}
