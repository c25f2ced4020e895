/*
 * Small composables that the bottom player's menu and micro bar build on, plus the canvas routine
 * that draws equalizer bars. BottomPlayerMenuIcon scales each drawable by a factor chosen per
 * resource, inside whatever box the caller gives it. BottomPlayerMenuItem maps the sheet colours
 * onto BottomSheetActionItem. BottomPlayerLogoTile clips to a rounded shape and shows either a
 * placeholder or the fitted logo. BottomPlayerMicroVisualizer animates three levels with an
 * infinite transition and passes them, as both levels and peaks, through
 * BottomPlayerBitrateEqualizerAnimation into bitrateEqualizerCanvasDraw.
 */
package com.garrorel.pcradio.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R

// Small pieces of the bottom player that its parts call: the menu icon and item of the overflow
// sheet, the micro player's logo tile and its three-bar visualizer.

@Composable
internal fun BottomPlayerMenuIcon(
    @DrawableRes iconRes: Int,
    contentDescription: String,
) {
    // Per-icon scale so the glyphs look the same size
    val scale = when (iconRes) {
        // For example, the volume icon is drawn at 1.24 times its box, so in a 20 dp box its glyph
        // spans about 24.8 dp and spills past the box. Scaling in graphicsLayer does not change
        // the layout size.
        R.drawable.ui_icon_volume_24 -> 1.24f
        R.drawable.youtube_24px -> 1.08f
        // Google and Spotify share one factor and are drawn slightly smaller than their box.
        R.drawable.google_24px, R.drawable.spotify_24px -> 0.91f
        R.drawable.ui_icon_copy_24 -> 0.92f
        else -> 1.04f
    }
    // fillMaxSize sizes the icon to the incoming constraints before scaling. Any resource not
    // listed gets 1.04.
    Icon(
        painter = painterResource(iconRes),
        contentDescription = contentDescription,
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer(scaleX = scale, scaleY = scale),
    )
}

/**
 * Only the text colours come from the sheet colours. The icon slot is passed on as it is, so no
 * icon tint is set here.
 */
@Composable
internal fun BottomPlayerMenuItem(
    title: String,
    icon: @Composable () -> Unit,
    onClick: () -> Unit,
    colors: BottomPlayerOverflowSheetColors,
    modifier: Modifier = Modifier,
) {
    BottomSheetActionItem(
        title = title,
        onClick = onClick,
        modifier = modifier,
        textColor = colors.contentColor,
        supportingTextColor = colors.mutedContentColor,
        icon = icon,
    )
}

/**
 * showPlaceholder picks between the two children, and painter is ignored when it is true.
 */
@Composable
internal fun BottomPlayerLogoTile(
    painter: Painter,
    contentDescription: String?,
    showPlaceholder: Boolean,
    modifier: Modifier,
    cornerRadius: Dp,
) {
    // This background colour fills the tile behind both the placeholder and any letterboxed logo.
    val shape = RoundedCornerShape(cornerRadius)
    // clip comes before background, so the fill is cut to the rounded shape.
    Box(
        modifier = modifier
            .clip(shape)
            .background(color = resolveStationCardLogoPlaceholderColor(MaterialTheme.colorScheme)),
        contentAlignment = Alignment.Center,
    ) {
        if (showPlaceholder) {
            // The placeholder gets the same shape and a fixed size argument of 22 dp, whatever the
            // tile's size.
            StationLogoPlaceholder(
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                shape = shape,
                size = 22.dp,
            )
        } else {
            // Fit keeps the whole logo visible.
            Image(
                modifier = Modifier.fillMaxSize(),
                painter = painter,
                contentDescription = contentDescription,
                contentScale = ContentScale.Fit,
                alignment = Alignment.Center,
            )
        }
    }
}

/**
 * Shows a looping three-bar animation that takes no input, so it does not follow the audio. Each
 * bar moves between 20% and 100% of the height.
 */
@Composable
internal fun BottomPlayerMicroVisualizer() {
    // The transition lives while this composable stays composed, and reading each value here
    // recomposes it on every frame.
    val transition = rememberInfiniteTransition(label = "micro_visualizer")
    // Each bar has its own duration (730, 970 and 830 ms), so the bars fall out of step.
    val levels = listOf(730, 970, 830).map { duration ->
        transition.animateFloat(
            initialValue = 0.2f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(duration, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "micro_visualizer_bar",
        ).value
    }
    // The same list is passed as levels and peaks, so each peak mark sits on the top edge of its
    // bar.
    BottomPlayerBitrateEqualizerAnimation(
        levels = levels,
        peaks = levels,
        height = BottomPlayerBarTokens.microVisualizerHeight,
        width = BottomPlayerBitrateChipTokens.equalizerWidth,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.testTag("bottom_player_micro_visualizer"),
    )
}

/** Draws one bar per level (a fraction of the height) with a thin peak mark above it. */
internal fun bitrateEqualizerCanvasDraw(levels: List<Float>, peaks: List<Float>, color: Color, drawScope: DrawScope) {
    // An empty levels list draws nothing, which also avoids dividing by zero below.
    if (levels.isEmpty()) return
    with(drawScope) {
        // Each level gets an equal slot across the width, and its bar takes the middle 60% of that
        // slot. For example, 18 dp with three levels gives 6 dp slots, 3.6 dp bars and 1.2 dp
        // margins on each side.
        val slot = size.width / levels.size
        val barWidth = slot * 0.6f
        levels.forEachIndexed { index, level ->
            val left = index * slot + (slot - barWidth) / 2
            // Levels outside 0 to 1 are clamped. Bars grow upward from the bottom edge, since
            // canvas y increases downward.
            val barHeight = size.height * level.coerceIn(0f, 1f)
            drawRect(color, Offset(left, size.height - barHeight), Size(barWidth, barHeight))
            // A peaks list shorter than levels just skips the peak marks for the extra bars.
            // return@forEachIndexed moves on to the next level, not out of the function.
            val peak = peaks.getOrNull(index)?.coerceIn(0f, 1f) ?: return@forEachIndexed
            // The peak mark is 1 dp tall at 60% alpha and reaches 1 dp down from the peak height.
            drawRect(color.copy(alpha = 0.6f), Offset(left, size.height - size.height * peak), Size(barWidth, 1.dp.toPx()))
        }
    }
}
