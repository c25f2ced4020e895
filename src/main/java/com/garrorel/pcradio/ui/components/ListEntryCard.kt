/*
 * Renders one list row inside a Material3 Card. From left to right it shows leading content, a
 * text column that takes the spare width, an optional count badge and trailing content. A single
 * remembered interaction source is shared by the clickable and focusable modifiers. The focus
 * state collected from it, together with onClick and rememberShouldUseTvRemoteFocusVisuals,
 * decides whether the TV focus border and highlight appear. When onClick is null, no click, focus
 * or remote-activation modifiers are attached, so the card stays static.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.theme.appContentCardSurface
import com.garrorel.pcradio.ui.theme.appCountBadgeContainer
import com.garrorel.pcradio.ui.theme.appCountBadgeContent

// List entry card: a row with optional leading content, title/subtitle column,
// optional count badge and trailing content; shows a TV remote focus border when clickable.
@Composable
fun ListEntryCard(
    title: String,
    subtitle: String? = null,
    subtitleContent: (@Composable () -> Unit)? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    badgeCount: Int? = null,
    badgeIcon: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
    badgeWidth: Dp? = null,
    style: TextStyle = MaterialTheme.typography.titleMedium,
    maxLines: Int = 1,
    minLines: Int = 1,
    autoSize: TextAutoSize? = null,
    contentPadding: PaddingValues = ListEntryCardTokens.contentPadding,
    leadingSpacing: Dp = ListEntryCardTokens.leadingContentSpacing,
    containerColor: Color = MaterialTheme.colorScheme.appContentCardSurface,
    fillHeight: Boolean = false
){
    // Remembered so the same source survives recomposition; a fresh instance each pass would drop
    // the focus interactions that the next line collects.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // All three conditions must hold, so a focused card with no onClick still gives false, and a
    // static card never shows TV focus visuals.
    val focusUseTvVisuals = onClick != null &&
        isFocused &&
        rememberShouldUseTvRemoteFocusVisuals()
    // Only the border colour from this result is read here, and only when focusUseTvVisuals is
    // true.
    val focusColors = rememberAppTvRemoteFocusColors()

    val cardShape = ListEntryCardTokens.shape
    val elevation = ListEntryCardTokens.elevation()
    val colors = CardDefaults.cardColors(
        containerColor = containerColor
    )

    // A null border lets the Card draw no outline when TV focus visuals are off.
    val shownTvBorder = if (focusUseTvVisuals) {
        BorderStroke(AppInteractionTokens.tvFocusBorderWidth, focusColors.border)
    } else {
        null
    }
    // The caller's modifier comes first in the chain, then full width and the focus highlight,
    // then the interaction modifiers chosen below.
    val clickableModifier = modifier
        .fillMaxWidth()
        .appTvRemoteFocusHighlight(
            focused = focusUseTvVisuals,
            shape = cardShape
        )
        .then(
            if (onClick != null) {
                // Clickable and focusable use the same interactionSource, so focus gained through
                // this chain is what isFocused reports. Indication is null, so there is no ripple
                // and the TV border and highlight are the only visual feedback.
                Modifier
                    .appTvInitialContentFocus()
                    .appTvRemoteActivation(onClick = onClick)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onClick
                    )
                    .focusable(interactionSource = interactionSource)
            } else {
                // An empty Modifier leaves the chain unchanged for cards without a click handler.
                Modifier
            }
        )

    Card(
        modifier = clickableModifier,
        shape = cardShape,
        colors = colors,
        elevation = elevation,
        border = shownTvBorder,
    ){
        // With fillHeight, fillMaxHeight is applied before padding, so contentPadding sits inside
        // the stretched height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (fillHeight) Modifier.fillMaxHeight() else Modifier)
                .padding(contentPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            // The spacer is added only with leading content, so rows without it start the title
            // right at the padding edge.
            if (leadingContent != null){
                leadingContent()
                Spacer(Modifier.width(leadingSpacing))
            }
            // weight(1f) gives this column all the width left over after the leading, badge and
            // trailing parts, so long titles ellipsize instead of pushing those parts out of the
            // row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // autoSize defaults to null, in which case the text uses the size from style.
                // Otherwise it may resize within the maxLines and minLines set by the caller.
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onSurface,
                    autoSize = autoSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    minLines = minLines,
                    style = style
                )
                // Custom subtitle content wins when both are given, and the subtitle string is
                // then ignored. The custom content also gets no 2dp spacer above it.
                if (subtitleContent != null) {
                    subtitleContent()
                } else if (subtitle != null) {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = subtitle,
                        color = MaterialTheme.colorScheme.secondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // Any non-null count shows the badge, including 0; only null hides it.
            if (badgeCount != null){
                Spacer(Modifier.width(8.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (badgeIcon != null) {
                        badgeIcon()
                        Spacer(Modifier.width(ListEntryCardTokens.badgeIconSpacing))
                    }
                    // A fixed badgeWidth gives every row the same badge slot, so badges line up
                    // down a list. CenterEnd pins the pill to the right of that slot; for example,
                    // a 48dp slot holding "7" puts the pill at the slot's right edge.
                    Box(
                        modifier = if (badgeWidth != null) {
                            Modifier.width(badgeWidth)
                        } else {
                            Modifier.wrapContentWidth()
                        },
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        Box(
                            modifier = Modifier
                                .background(
                                    MaterialTheme.colorScheme.appCountBadgeContainer,
                                    shape = RoundedCornerShape(6.dp)
                                )
                                .padding(horizontal = 8.dp, vertical = 6.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // The count is shown with plain toString, with no grouping or
                            // abbreviation.
                            Text(
                                text = badgeCount.toString(),
                                color = MaterialTheme.colorScheme.appCountBadgeContent,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
            // The 8dp gap is added only when trailing content exists.
            if (trailingContent != null){
                Spacer(Modifier.width(8.dp))
                trailingContent()
            }
        }
    }
}
