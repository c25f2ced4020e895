/*
 * Draws one tappable row for a bottom sheet menu: an optional leading icon, a title with an
 * optional supporting line, and optional trailing content, all sized and spaced from
 * BottomSheetActionItemTokens. The press handling depends on whether selected is given. A disabled
 * row keeps its layout but is drawn at 0.38 alpha. Title and supporting text sizes pass through
 * forWindow before use.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import com.garrorel.pcradio.ui.theme.forWindow

/**
 * The nullable selected has three states: null makes a plain action row, while true or false makes
 * a selectable row, and only true bolds the title.
 */
@Composable
fun BottomSheetActionItem(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    supportingText: String? = null,
    enabled: Boolean = true,
    selected: Boolean? = null,
    role: Role = Role.Button,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    supportingTextColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    containerColor: Color = Color.Transparent,
    centered: Boolean = false,
    icon: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    iconSize: DpSize = DpSize(BottomSheetActionItemTokens.iconSize, BottomSheetActionItemTokens.iconSize),
    maxLines: Int = 1
) {
    val tokens = BottomSheetActionItemTokens
    // A null or blank supportingText (for example "   ") counts as absent, the same test used
    // before drawing the second line, so the taller minimum height applies only when that line is
    // actually shown.
    val minHeight = if (supportingText.isNullOrBlank()) {
        tokens.oneLineMinHeight
    } else {
        tokens.twoLineMinHeight
    }
    // A non-null selected goes to appSelectablePress along with its value, and null goes to
    // appSelectionListItemPress. Both receive tokens.shape, the same shape the background uses,
    // plus the enabled flag and role.
    val pressedModifier = if (selected != null) {
        Modifier.appSelectablePress(
            selected,
            onClick,
            tokens.shape,
            enabled,
            role,
            false,
            1f
        )
    } else {
        Modifier.appSelectionListItemPress(
            onClick,
            tokens.shape,
            enabled,
            role,
            1f
        )
    }

    // Padding comes last in the chain, so the background and press modifiers span the whole row
    // while the content is inset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = minHeight)
            .background(color = containerColor, shape = tokens.shape)
            .then(pressedModifier)
            .alpha(if (enabled) 1f else 0.38f)
            .padding(
                horizontal = tokens.contentHorizontalPadding,
                vertical = tokens.contentVerticalPadding
            ),
        horizontalArrangement = if (centered) Arrangement.Center else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            // The icon sees textColor as LocalContentColor, so icons that read the local content
            // color match the title. The fixed, centered box keeps smaller icons from shifting the
            // text.
            CompositionLocalProvider(LocalContentColor provides textColor) {
                Box(modifier = Modifier.size(iconSize), contentAlignment = Alignment.Center) {
                    icon()
                }
            }
            Spacer(Modifier.width(tokens.iconTextSpacing))
        }
        // When centered, the column takes no weight, so the Row's Center arrangement can center
        // icon and text together. Otherwise weight(1f) takes the remaining width and pushes any
        // trailing content to the end.
        Column(
            modifier = if (centered) Modifier else Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = tokens.textSize.forWindow(),
                    fontWeight = if (selected == true) {
                        BottomSheetMenuTextTokens.selectedTextWeight
                    } else {
                        tokens.textWeight
                    },
                    lineHeight = tokens.textLineHeight.forWindow(),
                ),
                color = textColor,
                maxLines = maxLines,
                overflow = TextOverflow.Ellipsis
            )
            // The supporting line is capped at one line whatever maxLines is.
            if (!supportingText.isNullOrBlank()) {
                Text(
                    text = supportingText,
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = BottomSheetMenuTextTokens.supportingTextSize.forWindow(),
                        lineHeight = BottomSheetMenuTextTokens.supportingLineHeight.forWindow()
                    ),
                    color = supportingTextColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = tokens.supportingTextSpacing)
                )
            }
        }
        if (trailing != null) {
            Spacer(Modifier.width(tokens.trailingContentSpacing))
            // The minimum width of AppInteractionTokens.actionSize gives trailing content at least
            // that much width even when it is narrower.
            Box(
                modifier = Modifier.widthIn(min = AppInteractionTokens.actionSize),
                contentAlignment = Alignment.Center
            ) {
                trailing()
            }
        }
    }
}
