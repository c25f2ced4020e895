/*
 * Draws one quick action in the overflow sheet, in one of two forms chosen by iconOnly. The
 * circular form hands click, enabled state and focus requester to AppIconActionButton, paints its
 * own outline, and may add a one-line label beside it. The pill form builds its own interaction
 * handling: one MutableInteractionSource feeds the focus highlight, the pressed tint, the click
 * handler and focusable, so focus and press states agree. selected and showLabel affect only the
 * circular form, and onLongClick only the pill form.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * iconOnly switches between a circular reaction button with an optional side label and a rounded
 * pill with an icon and text.
 */
@Composable
fun BottomPlayerQuickActionButton(
    icon: @Composable () -> Unit,
    onClick: () -> Unit,
    colors: BottomPlayerOverflowSheetColors,
    modifier: Modifier = Modifier,
    text: String? = null,
    iconOnly: Boolean = false,
    showLabel: Boolean = false,
    selected: Boolean = false,
    contentColor: Color = colors.contentColor,
    enabled: Boolean = true,
    onLongClick: (() -> Unit)? = null,
    focusRequester: FocusRequester? = null,
) {
    // Everything in this branch is sized by BottomPlayerMenuOpticalTokens, while the pill branch
    // uses BottomPlayerQuickActionTokens.
    if (iconOnly) {
        // Circular reaction button with an optional label beside it.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The requester goes on the clickable button, not on the Row, so focus lands on the
            // circle. reactionTouchSize sets the touch area around the smaller reactionCircleSize
            // outline drawn inside it.
            AppIconActionButton(
                onClick = onClick,
                modifier = if (focusRequester == null) Modifier else Modifier.focusRequester(focusRequester),
                enabled = enabled,
                size = BottomPlayerMenuOpticalTokens.reactionTouchSize,
                shape = CircleShape,
            ) {
                // The outline is stronger when selected (0.80 alpha) than when not (0.55).
                Box(
                    modifier = Modifier
                        .size(BottomPlayerMenuOpticalTokens.reactionCircleSize)
                        .border(
                            width = BottomPlayerMenuOpticalTokens.outlineWidth,
                            color = contentColor.copy(alpha = if (selected) 0.80f else 0.55f),
                            shape = CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // Icons that read LocalContentColor follow contentColor here, because this
                    // branch has no Surface to provide it.
                    CompositionLocalProvider(LocalContentColor provides contentColor) {
                        // A fixed-size, centered box keeps icons of different intrinsic sizes
                        // aligned inside the circle.
                        Box(
                            modifier = Modifier.size(BottomPlayerMenuOpticalTokens.reactionIconSize),
                            contentAlignment = Alignment.Center,
                            content = { icon() },
                        )
                    }
                }
            }
            // A null or blank label adds neither the spacer nor the text, so the row holds only
            // the circle.
            if (!text.isNullOrBlank()) {
                Spacer(modifier = Modifier.width(BottomPlayerQuickActionTokens.iconTextSpacing))
                // maxLines = 1 keeps a long label on one line; with no overflow set, the extra
                // text is clipped.
                Text(
                    text = text,
                    color = contentColor,
                    style = MaterialTheme.typography.labelMedium,
                    maxLines = 1,
                    modifier = Modifier
                        .then(
                            if (showLabel) {
                                // When the label is shown, it reserves at least
                                // reactionCountWidth, so labels of different lengths keep the same
                                // minimum slot.
                                Modifier.widthIn(min = BottomPlayerMenuOpticalTokens.reactionCountWidth)
                            } else {
                                Modifier
                            }
                        ),
                )
            }
        }
    } else {
        // One shape serves the clip, the focus highlight and the Surface, so highlight, ripple and
        // background share a single outline.
        val quickActionShape = RoundedCornerShape(BottomPlayerQuickActionTokens.cornerRadius)
        // Remembered so the focus and press state survive recomposition instead of resetting on
        // each pass.
        val interactionSource = remember { MutableInteractionSource() }
        // Reads the focus events that focusable below emits into this source. The highlight uses
        // the value only while the button is enabled.
        val isFocused by interactionSource.collectIsFocusedAsState()
        // Press state comes from the same source and the enabled flag, so a disabled button
        // reports no tint through the check below.
        val isPressed = rememberAppTransientPressed(interactionSource, enabled)
        // The pressed tint only shows while enabled, and it is based on the sheet's contentColor
        // rather than the contentColor parameter.
        val containerColor = rememberAppPressedContainerColor(isPressed && enabled)
        // Disabled buttons are dimmed to 42% alpha and drop the ripple when TV remote focus
        // visuals are used. The same interactionSource drives the click and focus modifiers, so
        // press and focus state both come from it.
        Surface(
            modifier = modifier
                .height(BottomPlayerQuickActionTokens.buttonHeight)
                .alpha(if (enabled) 1f else 0.42f)
                .clip(quickActionShape)
                .appTvRemoteFocusHighlight(
                    focused = isFocused && enabled,
                    shape = quickActionShape,
                )
                .appTvRemoteActivation(onClick, enabled)
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = if (rememberShouldUseTvRemoteFocusVisuals()) null else ripple(),
                    enabled = enabled,
                    onLongClick = onLongClick,
                    onClick = onClick,
                )
                .focusable(
                    enabled = enabled,
                    interactionSource = interactionSource,
                ),
            shape = quickActionShape,
            color = containerColor,
            contentColor = contentColor,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
        ) {
            // No padding is set, so the icon and text start at the Surface edge. spacedBy inserts
            // iconTextSpacing between them only when the text is emitted.
            Row(
                horizontalArrangement = Arrangement.spacedBy(BottomPlayerQuickActionTokens.iconTextSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon and text take their color from the Surface's contentColor.
                icon()
                // A null or blank text gives an icon-only pill of the same fixed height.
                if (!text.isNullOrBlank()) {
                    // No style is passed, so the pill's text uses the inherited text style rather
                    // than the labelMedium of the circular form.
                    Text(text = text)
                }
            }
        }
    }
}
