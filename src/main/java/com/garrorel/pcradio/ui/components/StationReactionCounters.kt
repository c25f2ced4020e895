/*
 * Draws a row of two pill-shaped counters, thumbs-up then thumbs-down, each showing a count beside
 * its icon. StationReactionCounters picks sizes from StationReactionCountersTokens by the
 * comfortable flag and colors from the theme. It then passes the same container, content, border
 * and size values to both StationReactionChip calls. The two pills therefore match in everything
 * except icon, tint, count and click handler. A chip can be tapped only when its handler is
 * non-null.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R

/**
 * Colors default to theme roles and can be overridden by each caller; leaving both handlers null
 * gives a read-only display.
 */
@Composable
fun StationReactionCounters(
    likeCount: Int,
    dislikeCount: Int,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surfaceContainer,
    contentColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    borderColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.10f),
    liked: Boolean? = null,
    comfortable: Boolean = false,
    onLikeClick: (() -> Unit)? = null,
    onDislikeClick: (() -> Unit)? = null
) {
    // The like icon uses the primary color and the dislike color comes from
    // resolveStationReactionDislikeColor, so only the icons differ in tint while both count texts
    // share contentColor.
    val likeTint = MaterialTheme.colorScheme.primary
    val dislikeTint = resolveStationReactionDislikeColor(MaterialTheme.colorScheme)
    // Every size value is chosen by the same comfortable flag, so compact and comfortable metrics
    // never mix within one render.
    val iconSize = if (comfortable) StationReactionCountersTokens.comfortableIconSize else StationReactionCountersTokens.compactIconSize
    val horizontalPadding = if (comfortable) StationReactionCountersTokens.comfortableHorizontalPadding else StationReactionCountersTokens.compactHorizontalPadding
    val verticalPadding = if (comfortable) StationReactionCountersTokens.comfortableVerticalPadding else StationReactionCountersTokens.compactVerticalPadding
    val minHeight = if (comfortable) StationReactionCountersTokens.comfortableMinHeight else StationReactionCountersTokens.compactMinHeight
    // spacedBy with CenterHorizontally keeps 8dp between the chips and centres the pair when the
    // caller's modifier makes the row wider than its content.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both chips receive identical styling arguments; a new styling parameter must be passed
        // to both calls to keep them alike.
        StationReactionChip(
            content = {
                Icon(
                    painter = painterResource(R.drawable.thumb_up_24px),
                    contentDescription = stringResource(R.string.station_reaction_likes),
                    modifier = Modifier.size(iconSize),
                    tint = likeTint
                )
            },
            count = likeCount,
            containerColor = containerColor,
            contentColor = contentColor,
            borderColor = borderColor,
            minHeight = minHeight,
            horizontalPadding = horizontalPadding,
            verticalPadding = verticalPadding,
            onClick = onLikeClick
        )
        StationReactionChip(
            content = {
                Icon(
                    painter = painterResource(R.drawable.thumb_down_24px),
                    contentDescription = stringResource(R.string.station_reaction_dislikes),
                    modifier = Modifier.size(iconSize),
                    tint = dislikeTint
                )
            },
            count = dislikeCount,
            containerColor = containerColor,
            contentColor = contentColor,
            borderColor = borderColor,
            minHeight = minHeight,
            horizontalPadding = horizontalPadding,
            verticalPadding = verticalPadding,
            onClick = onDislikeClick
        )
    }
}

@Composable
fun StationReactionChip(
    content: @Composable () -> Unit,
    count: Int,
    containerColor: Color,
    contentColor: Color,
    borderColor: Color,
    minHeight: Dp,
    horizontalPadding: Dp,
    verticalPadding: Dp,
    onClick: (() -> Unit)? = null
) {
    // Without a handler the chip gets no clickable modifier, so it takes no clicks and shows no
    // press feedback.
    val clickableModifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    // RoundedCornerShape caps each corner at half the shorter side, so 999dp gives fully round
    // ends at any height; a 32dp-tall chip, for example, ends up with 16dp radii.
    val chipShape = RoundedCornerShape(999.dp)
    val chipBorder = BorderStroke(1.dp, borderColor)
    // defaultMinSize only sets a height floor, so content taller than minHeight still grows the
    // chip.
    Surface(
        modifier = clickableModifier.defaultMinSize(minHeight = minHeight),
        shape = chipShape,
        color = containerColor,
        contentColor = contentColor,
        border = chipBorder,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = horizontalPadding, vertical = verticalPadding),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The caller's icon is drawn first, then the count, with 6dp between them and both
            // centred vertically.
            content()
            // formatStationReactionCount builds the display text from the raw Int, and labelMedium
            // sets the style of the count text.
            Text(
                text = formatStationReactionCount(count),
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
