/*
 * Draws a square "more" tile with a centered chevron and a caption underneath. One interaction
 * source ties together focus, press and click. Focus drives a TV remote highlight, press drives a
 * brief shrink animation, and clicks arrive either by touch or by remote activation. The tile
 * stays square because its height follows its width, and the chevron is sized from the measured
 * width. The caption takes its spacing and type sizes from StationRectCardTokens.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.appCardBorderStroke
import com.garrorel.pcradio.ui.theme.appContentCardSurface
import com.garrorel.pcradio.ui.theme.forWindow
import kotlin.ranges.coerceIn

/**
 * If contentDescription is null, a localized default is used. maxLines only sets the minimum
 * caption height, clamped to 1..2, while the caption is always capped at two lines. So maxLines =
 * 2 reserves two lines even when the label fits on one.
 */
@Composable
fun StationRectMoreCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    sizeFactor: Float = 1.8f,
    contentAlignment: Alignment = Alignment.Center,
    /** Horizontal nudge for the arrow (dp); does not change tile size. */
    iconOffset: androidx.compose.ui.unit.Dp? = null,
    maxLines: Int = 1
) {
    val shape = StationRectMoreCardTokens.shape
    // The same remembered instance is passed to combinedClickable and focusable, so focus and
    // press state from both are collected here across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val isPressed = rememberAppTransientPressed(interactionSource)
    // Scale is a draw transform, so a pressed 100 dp tile appears 97 dp wide without changing
    // layout.
    val pressScale by animateFloatAsState(
        targetValue = if (isPressed) 0.97f else 1f,
        animationSpec = tween(durationMillis = 140),
        label = "stationRectMorePressScale"
    )
    // At 72% alpha, primary serves both as the Surface content color and as the chevron tint.
    val accentColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.72f)
    val containerColor = resolveAppMoreCardContainerColor(MaterialTheme.colorScheme)
    val cardDescription = contentDescription ?: stringResource(R.string.home_more_stations_cd)
    val moreCardLabel = stringResource(R.string.home_more_card_label)

    // scale is first, so everything drawn by later modifiers shrinks together. clip comes before
    // the highlight and clickable, so their drawing, including the bounded ripple, stays inside
    // clipShape.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = modifier
        .scale(pressScale)
        .clip(StationRectMoreCardTokens.clipShape)
        .appTvRemoteFocusHighlight(isFocused, StationRectMoreCardTokens.clipShape, 2.5.dp)
        .appTvRemoteActivation(onClick)
        .combinedClickable(
            interactionSource = interactionSource,
            indication = ripple(bounded = true),
            onClick = onClick
        )
        .focusable(interactionSource = interactionSource)
        .semantics {
            // The tile is announced with one description, and the chevron passes null so it is not
            // read separately.
            this.contentDescription = cardDescription
        }
    ) {
        BoxWithConstraints {
            // The icon size is maxWidth × 0.42 × 0.62, about 0.26 of the width. For a 120 dp tile
            // that is 50.4 dp, then about 31.2 dp.
            val iconSizeDp = maxWidth * 0.42f
            val iconOffsetModifier = when {
                // Offset moves the chevron's drawing only, so it never alters the tile's measured
                // size.
                iconOffset != null -> Modifier.offset(x = iconOffset)
                else -> Modifier
            }
            // fillMaxWidth with aspectRatio(1f) sets height equal to width. With zero elevation,
            // only the border separates the tile from the background.
            Surface(modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
                shape = shape,
                color = containerColor,
                contentColor = accentColor,
                tonalElevation = 0.dp,
                shadowElevation = 0.dp,
                border = appCardBorderStroke()
            ) {
                // The inner Box repeats the square sizing so contentAlignment positions the
                // chevron within the whole square.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
                    contentAlignment = contentAlignment
                ) {
                    Icon(painter = painterResource(id = R.drawable.ui_icon_chevron_right_24),
                        contentDescription = null,
                        modifier = iconOffsetModifier.size(iconSizeDp * 0.62f),
                        tint = accentColor
                    )
                }
            }
        }

        // These spacings and insets come from StationRectCardTokens rather than
        // StationRectMoreCardTokens, so the caption uses the same metrics as a station card title.
        Spacer(Modifier.height(StationRectCardTokens.textTopSpacing))
        Text(text = moreCardLabel,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = StationRectCardTokens.textHorizontalInset,
                    end = StationRectCardTokens.textHorizontalInset,
                    bottom = StationRectCardTokens.contentPaddingBottom
                ),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = StationRectCardTokens.titleFontSize.forWindow(),
                lineHeight = StationRectCardTokens.titleLineHeight.forWindow(),
                fontWeight = FontWeight.Medium
            ),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.82f),
            maxLines = 2,
            minLines = maxLines.coerceIn(1, 2),
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Taking the scheme as a parameter rather than reading MaterialTheme makes this a plain function
 * that can be called outside composition.
 */
internal fun resolveAppMoreCardContainerColor(colorScheme: ColorScheme): Color {
    return colorScheme.appContentCardSurface
}
