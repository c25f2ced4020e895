/*
 * Builds the app's modal dialogs on a Compose Dialog holding a Material 3 Surface, along with the
 * buttons meant for their action area. AppAlertDialog hands every argument unchanged to
 * AppBaseDialog. AppBaseDialog stacks the optional icon, title and body slots from top to bottom,
 * then a centered action column with the confirm slot above the optional dismiss slot. Title and
 * body colors come from the two resolve functions at the end, which soften onSurface when the
 * theme background is dark. AppDialogDismissTextButton picks between a custom pressable box and
 * AppTextButton, depending on rememberShouldUseTvRemoteFocusVisuals.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appDialogSurface
import com.garrorel.pcradio.ui.theme.forWindow

/**
 * Gives the optional slots null defaults, so callers pass only what they need. It does not expose
 * horizontalPadding, so dialogs built through it always use AppBaseDialog's 24.dp side padding.
 */
@Composable
fun AppAlertDialog(
    onDismissRequest: () -> Unit,
    title: (@Composable () -> Unit)? = null,
    text: (@Composable () -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    confirmButton: @Composable () -> Unit,
    dismissButton: (@Composable () -> Unit)? = null,
    scrollable: Boolean = false,
    modifier: Modifier = Modifier,
) {
    AppBaseDialog(
        onDismissRequest = onDismissRequest,
        icon = icon,
        title = title,
        text = text,
        confirmButton = confirmButton,
        dismissButton = dismissButton,
        scrollable = scrollable,
        modifier = modifier,
    )
}

/**
 * The icon slot gets titleColor as its content color through the Surface. The title and body slots
 * get explicit colors through ProvideTextStyle.
 */
@Composable
fun AppBaseDialog(
    onDismissRequest: () -> Unit,
    icon: (@Composable () -> Unit)?,
    title: (@Composable () -> Unit)?,
    text: (@Composable () -> Unit)?,
    confirmButton: @Composable () -> Unit,
    dismissButton: (@Composable () -> Unit)?,
    scrollable: Boolean,
    modifier: Modifier,
    horizontalPadding: Dp = 24.dp,
) {
    // Both colors are computed from the current scheme on each recomposition, before the Dialog.
    // The dialog content captures them from here.
    val colorScheme = MaterialTheme.colorScheme
    val titleColor = resolveAppDialogTitleContentColor(colorScheme)
    val bodyColor = resolveAppDialogBodyContentColor(colorScheme)
    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        // The dialog width is held between 280 and 560 dp. Zero tonal elevation keeps
        // appDialogSurface from being tinted by elevation.
        Surface(
            modifier = modifier
                .widthIn(min = 280.dp, max = 560.dp)
                .appTvDialogInitialFocus(),
            shape = MaterialTheme.shapes.extraLarge,
            color = MaterialTheme.appDialogSurface,
            contentColor = titleColor,
            tonalElevation = 0.dp,
        ) {
            // The scroll modifier is chained before padding, so the padding scrolls together with
            // the content. When scrollable is false, the column does not scroll at all.
            val scrollModifier = if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(scrollModifier)
                    .padding(
                        start = horizontalPadding,
                        top = 20.dp,
                        end = horizontalPadding,
                        bottom = 16.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Each slot carries its own bottom gap: 12, 10 and 18 dp. Leaving a slot null
                // removes its gap along with it, so no blank space is left behind.
                if (icon != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        icon()
                    }
                }
                if (title != null) {
                    // The title uses titleLarge with size, weight and line height taken from
                    // AppHeaderTextTokens, with size and line height passed through forWindow. The
                    // color is forced to titleColor, so it matches the icon's content color.
                    ProvideTextStyle(
                        value = MaterialTheme.typography.titleLarge.copy(
                            color = titleColor,
                            fontSize = AppHeaderTextTokens.textSize.forWindow(),
                            fontWeight = AppHeaderTextTokens.weight,
                            lineHeight = AppHeaderTextTokens.lineHeight.forWindow(),
                        ),
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 10.dp),
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            title()
                        }
                    }
                }
                if (text != null) {
                    // The body copies only the color onto bodyMedium. Every other metric stays the
                    // theme default.
                    ProvideTextStyle(
                        value = MaterialTheme.typography.bodyMedium.copy(
                            color = bodyColor,
                        ),
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 18.dp),
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            text()
                        }
                    }
                }
                // Actions are stacked vertically rather than in a row, centered, and separated by
                // AppDialogActionTokens.spacing.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(AppDialogActionTokens.spacing),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // With propagateMinConstraints set, the Box passes its minimum size down to
                    // confirmButton. The confirm button is therefore stretched to at least the
                    // width set by primaryCtaButtonWidth. The dismiss button is not wrapped and
                    // keeps its own size.
                    Box(
                        modifier = Modifier.primaryCtaButtonWidth(),
                        contentAlignment = Alignment.Center,
                        propagateMinConstraints = true,
                    ) {
                        confirmButton()
                    }
                    dismissButton?.invoke()
                }
            }
        }
    }
}

/**
 * Fixes the size to AppPrimaryActionButtonSize.Dialog, for use in the confirmButton slot.
 */
@Composable
fun AppDialogActionButton(
    text: String,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    AppPrimaryActionButton(
        text = text,
        onClick = onClick,
        enabled = enabled,
        size = AppPrimaryActionButtonSize.Dialog,
        modifier = modifier,
    )
}

@Composable
fun AppDialogDismissTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, then the minimum touch height, then the pill-shaped press
    // handling. Padding is added after the press modifier, so it falls inside the pressable area.
    if (rememberShouldUseTvRemoteFocusVisuals()) {
        val pressed = modifier
            .defaultMinSize(minHeight = AppInteractionTokens.minTouchTargetSize)
            .appSelectionListItemPress(
                onClick = onClick,
                shape = AppInteractionTokens.pillShape,
                role = Role.Button,
            )
        Box(
            modifier = pressed.padding(
                horizontal = AppSpacingTokens.content + AppSpacingTokens.element,
                vertical = AppSpacingTokens.content,
            ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = text,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    } else {
        AppTextButton(
            onClick = onClick,
            modifier = modifier,
        ) {
            Text(text = text)
        }
    }
}

fun resolveAppDialogBodyContentColor(colorScheme: ColorScheme): Color {
    // A background luminance below 0.5 counts as dark. For example, a luminance of 0.1 gives
    // onSurface at alpha 0.84, while any value of 0.5 or more keeps onSurface opaque.
    return if (colorScheme.background.luminance() < 0.5f) {
        colorScheme.onSurface.copy(alpha = 0.84f)
    } else {
        colorScheme.onSurface
    }
}

fun resolveAppDialogTitleContentColor(colorScheme: ColorScheme): Color {
    // Uses the same dark test as the body color, with alpha 0.9, so on dark themes the title stays
    // slightly stronger than the body at 0.84.
    return if (colorScheme.background.luminance() < 0.5f) {
        colorScheme.onSurface.copy(alpha = 0.9f)
    } else {
        colorScheme.onSurface
    }
}
