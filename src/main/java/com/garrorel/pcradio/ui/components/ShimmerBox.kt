/*
 * Draws loading placeholders for station rows, cards, chips and track rows, each a clipped shape
 * whose background is a diagonal light band sweeping over a toned surface color. Every placeholder
 * gets a Float state from rememberShimmerTranslate, which shimmerBackground reads at draw time to
 * move its gradient. ShimmerAnimationScope can publish one such state through a private
 * composition local, so all placeholders inside it sweep in step instead of each running its own
 * transition. When LocalShimmerAnimationsEnabled is false the state is null and every shape is
 * painted as a flat color. The remember…Count helpers turn screen size into a clamped number of
 * placeholders to emit.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appContentCardSurface
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Providing false makes rememberShimmerTranslate return null, so every placeholder below it is
 * drawn flat and no infinite transition is started.
 */
val LocalShimmerAnimationsEnabled = compositionLocalOf { true }
/**
 * Null by default, meaning no shared scope is active and each placeholder creates its own
 * transition; only ShimmerAnimationScope provides a value.
 */
private val LocalShimmerTranslateState = compositionLocalOf<State<Float>?> { null }

@Composable
fun CircleActionShimmer(
    modifier: Modifier = Modifier
) {
    // Falls back to a private transition when no ShimmerAnimationScope is active; the same pattern
    // is used by every placeholder here except GenreChipShimmer.
    val translateState = LocalShimmerTranslateState.current
        ?: rememberShimmerTranslate(label = "circle-action-shimmer")

    Box(
        modifier = modifier
            .clip(CircleShape)
            .shimmerBackground(
                color = resolveTonedSurfaceColor(),
                translateState = translateState
            )
    )
}

@Composable
fun GenreChipShimmer(
    width: androidx.compose.ui.unit.Dp = 80.dp,
    height: androidx.compose.ui.unit.Dp = 28.dp
) {
    // Unlike the other placeholders, this one never reads the shared scope state, so inside
    // ShimmerAnimationScope it still sweeps on its own 1400 ms timing.
    val shimmerColor = resolveTonedSurfaceColor()
    val translateState = rememberShimmerTranslate(label = "chip-shimmer", durationMillis = 1400)

    Box(
        modifier = Modifier
            .height(height)
            .width(width)
            .clip(RoundedCornerShape(14.dp))
            .shimmerBackground(
                color = shimmerColor,
                translateState = translateState
            )
    )
}

@Composable
fun RoundCardShimmer(
    modifier: Modifier = Modifier,
    width: androidx.compose.ui.unit.Dp = 72.dp,
    artworkSize: androidx.compose.ui.unit.Dp = 64.dp,
    titleWidth: androidx.compose.ui.unit.Dp = 58.dp,
    subtitleWidth: androidx.compose.ui.unit.Dp = 42.dp
) {
    val shimmerColor = resolveTonedSurfaceColor()
    // One state drives all three shapes so the artwork and both text bars move together.
    val translateState = LocalShimmerTranslateState.current
        ?: rememberShimmerTranslate(label = "round-card-shimmer")

    Column(
        modifier = modifier.width(width),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(artworkSize)
                .clip(CircleShape)
                .shimmerBackground(
                    color = shimmerColor,
                    translateState = translateState
                )
        )
        Spacer(modifier = Modifier.height(RoundCardShimmerTokens.artworkToTitleSpacing))
        // coerceAtMost keeps the bar within the column: with width 50.dp and the default
        // titleWidth 58.dp the bar is drawn 50.dp wide.
        Box(
            modifier = Modifier
                .width(titleWidth.coerceAtMost(width))
                .height(RoundCardShimmerTokens.titleHeight)
                .clip(RoundCardShimmerTokens.titleShape)
                .shimmerBackground(
                    color = shimmerColor,
                    translateState = translateState
                )
        )
        Spacer(modifier = Modifier.height(RoundCardShimmerTokens.titleLineSpacing))
        // The subtitle bar reuses the title height and shape; only its width differs.
        Box(
            modifier = Modifier
                .width(subtitleWidth.coerceAtMost(width))
                .height(RoundCardShimmerTokens.titleHeight)
                .clip(RoundCardShimmerTokens.titleShape)
                .shimmerBackground(
                    color = shimmerColor,
                    translateState = translateState
                )
        )
    }
}

@Composable
fun ShimmerAnimationScope(
    animationLabel: String,
    durationMillis: Int = 1600,
    content: @Composable () -> Unit
) {
    // With animations disabled this is null, and descendants then call rememberShimmerTranslate
    // themselves, which also yields null, so everything stays flat.
    val translateState = rememberShimmerTranslate(
        label = animationLabel,
        durationMillis = durationMillis
    )
    // Descendants read this state instead of creating their own, so every placeholder in content
    // shares one phase of the sweep.
    CompositionLocalProvider(
        LocalShimmerTranslateState provides translateState
    ) {
        content()
    }
}

@Composable
fun ShimmerBox(
    modifier: Modifier = Modifier,
    cornerRadius: Int = 6,
    color: Color? = null
) {
    // An explicit color overrides the theme-derived tone; the shimmer highlight and edge are still
    // computed from whichever color is used.
    val shimmerColor = color ?: resolveTonedSurfaceColor()
    val translateState = LocalShimmerTranslateState.current
        ?: rememberShimmerTranslate(label = "shimmer")
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius.dp))
            .shimmerBackground(
                color = shimmerColor,
                translateState = translateState
            )
    )
}

@Composable
fun StationRectShimmer(width: androidx.compose.ui.unit.Dp) {
    val shimmerColor = resolveTonedSurfaceColor()
    val translateState = LocalShimmerTranslateState.current
        ?: rememberShimmerTranslate(label = "station-rect-shimmer")
    Column(modifier = Modifier.width(width)) {
        // size(width) makes the artwork a square as wide as the column.
        Box(
            modifier = Modifier
                .size(width)
                .clip(RoundedCornerShape(StationRectCardTokens.cardCornerRadius))
                .shimmerBackground(
                    color = shimmerColor,
                    translateState = translateState
                )
        )
        Spacer(modifier = Modifier.height(StationRectCardTokens.textTopSpacing))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = StationRectCardTokens.textHorizontalInset,
                    end = StationRectCardTokens.textHorizontalInset,
                    bottom = StationRectCardTokens.contentPaddingBottom
                )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .height(StationRectShimmerTokens.titleHeight)
                    .clip(StationRectShimmerTokens.titleShape)
                    .shimmerBackground(
                        color = shimmerColor,
                        translateState = translateState
                    )
            )
            Spacer(modifier = Modifier.height(StationRectShimmerTokens.titleLineSpacing))
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.62f)
                    .height(StationRectShimmerTokens.titleHeight)
                    .clip(StationRectShimmerTokens.titleShape)
                    .shimmerBackground(
                        color = shimmerColor,
                        translateState = translateState
                    )
            )
        }
    }
}

@Composable
fun StationShimmerCard(
    modifier: Modifier = Modifier,
    showAction: Boolean = true
) {
    val configuration = LocalConfiguration.current
    // Metrics are recomputed only when the screen dimensions change, not on every recomposition.
    val metrics = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveStationListItemMetrics(
            configuration.screenWidthDp,
            configuration.screenHeightDp
        )
    }
    val shimmerColor = resolveTonedSurfaceColor()
    val translateState = LocalShimmerTranslateState.current
        ?: rememberShimmerTranslate(label = "station-shimmer")

    // The row itself is filled with a plain, unanimated background in the same base color, so the
    // inner shapes show up only through the gradient's darker edge and lighter band.
    Box(
        modifier = modifier
            .padding(
                horizontal = metrics.horizontalPadding,
                vertical = metrics.verticalPadding.coerceAtLeast(AppSpacingTokens.detail)
            )
            .fillMaxWidth()
            .clip(StationListItemTokens.rowShape)
            .background(shimmerColor)
    ) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = metrics.contentStartPadding,
                        end = metrics.contentEndPadding,
                        top = metrics.contentVerticalPadding,
                        bottom = metrics.contentVerticalPadding
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(metrics.squareLogoSize)
                        .clip(StationListItemTokens.logoShape)
                        .shimmerBackground(shimmerColor, translateState)
                )
                Spacer(modifier = Modifier.width(metrics.logoToTextSpacing))
                Column(modifier = Modifier.weight(1f)) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.6f)
                            .height(16.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .shimmerBackground(shimmerColor, translateState)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.4f)
                            .height(12.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .shimmerBackground(shimmerColor, translateState)
                    )
                }
                Spacer(modifier = Modifier.width(metrics.textToActionsSpacing))
                // Without the action the favorite slot and its spacer are both dropped, so the
                // text column, weighted at 1f, widens to fill the gap.
                if (showAction) {
                    Box(
                        modifier = Modifier.size(metrics.actionSize),
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            modifier = Modifier
                                .size(StationListItemTokens.favoriteActionIconSize)
                                .clip(CircleShape)
                                .shimmerBackground(shimmerColor, translateState)
                        )
                    }
                    Spacer(modifier = Modifier.width(metrics.actionSpacing))
                }
                Box(
                    modifier = Modifier.size(metrics.actionSize),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .size(StationListItemTokens.moreActionIconSize)
                            .clip(AppInteractionTokens.compactActionShape)
                            .shimmerBackground(shimmerColor, translateState)
                    )
                }
            }
            // The divider uses the base color at 72 percent alpha so it reads as a faint line on
            // the row background.
            HorizontalDivider(
                modifier = Modifier.padding(start = StationListItemTokens.dividerStartPadding),
                thickness = 0.5.dp,
                color = shimmerColor.copy(alpha = 0.72f)
            )
        }
    }
}

@Composable
fun TrackRowShimmer(
    modifier: Modifier = Modifier,
    color: Color? = null
) {
    // Uses the default corner radius of 6 and picks up the shared scope state through ShimmerBox.
    ShimmerBox(
        modifier = modifier
            .fillMaxWidth()
            .height(TrackRowShimmerTokens.minHeight),
        color = color
    )
}

@Composable
fun rememberShimmerTranslate(
    label: String,
    durationMillis: Int = 1600
): State<Float>? {
    // Returning before rememberInfiniteTransition means no animation clock runs at all while
    // shimmer is disabled.
    if (!LocalShimmerAnimationsEnabled.current) return null
    val transition = rememberInfiniteTransition(label = "$label-transition")
    // The value runs linearly from 0 to 420 and back (Reverse), so one full back-and-forth cycle
    // takes twice durationMillis, 3200 ms at the default.
    return transition.animateFloat(
        initialValue = 0f,
        targetValue = 420f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = durationMillis,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "$label-anim"
    )
}

@Composable
fun rememberVisibleHorizontalShimmerCount(
    itemWidth: Float,
    spacing: Float,
    horizontalPadding: androidx.compose.ui.unit.Dp = 0.dp,
    minCount: Int = 3,
    maxCount: Int = 5
): Int {
    val configuration = LocalConfiguration.current
    // itemWidth and spacing are compared against this dp width. Example: a 400 dp screen, 32.dp
    // padding, itemWidth 72 and spacing 12 give 368 / 84 = 4.38, ceil 5, plus 1 is 6, clamped to
    // maxCount 5.
    val availableWidthDp = configuration.screenWidthDp - horizontalPadding.value
    return resolveVisiblePlaceholderCount(
        availableSize = availableWidthDp.roundToInt(),
        itemSize = itemWidth.roundToInt(),
        spacing = spacing.roundToInt(),
        minCount = minCount,
        maxCount = maxCount
    )
}

@Composable
fun rememberVisibleListShimmerCount(
    verticalPadding: androidx.compose.ui.unit.Dp = 0.dp,
    itemHeight: androidx.compose.ui.unit.Dp = 64.dp,
    maxCount: Int = 8
): Int {
    val configuration = LocalConfiguration.current
    val availableHeightDp = configuration.screenHeightDp - verticalPadding.value
    // No minCount is passed, so the resolver's default of 4 applies. Example: 700 dp height,
    // 100.dp padding, 64.dp items give 600 / 64 = 9.4, ceil 10, plus 1 is 11, capped at 8.
    return resolveVisiblePlaceholderCount(
        availableSize = availableHeightDp.roundToInt(),
        itemSize = itemHeight.value.roundToInt(),
        maxCount = maxCount
    )
}

@Composable
fun rememberVisibleStationShimmerCount(
    verticalPadding: androidx.compose.ui.unit.Dp = 0.dp,
    maxCount: Int = 8
): Int {
    val configuration = LocalConfiguration.current
    val availableHeightDp = configuration.screenHeightDp - verticalPadding.value
    // A fixed 84 dp row height is assumed here. On a 640 dp screen with no padding, 640 / 84 =
    // 7.6, ceil 8, plus 1 is 9, capped at 8.
    return resolveVisiblePlaceholderCount(
        availableSize = availableHeightDp.roundToInt(),
        itemSize = 84,
        maxCount = maxCount
    )
}

private fun resolveShimmerColorStops(
    colors: List<Color>
): Array<Pair<Float, Color>> {
    // Colors hold edge from 0 to 0.4, peak at 0.5 and return to edge from 0.6, so the highlight is
    // a narrow band in the middle fifth of the gradient; getOrElse lets a one-color list yield a
    // flat fill.
    return arrayOf(
        0.0f to colors.first(),
        0.4f to colors.first(),
        0.5f to colors.getOrElse(1) { colors.first() },
        0.6f to colors.last(),
        1.0f to colors.last()
    )
}

private fun Color.resolveShimmerColors(): List<Color> {
    val baseColor = this
    // Dark bases get a softer highlight (16 percent toward white) and almost no darkening (1
    // percent toward black); light bases get 20 percent and 4 percent, so the band stays visible
    // on both.
    val isDarkBase = baseColor.luminance() < 0.5f
    val highlightFactor = if (isDarkBase) 0.16f else 0.20f
    val edgeFactor = if (isDarkBase) 0.01f else 0.04f
    val highlightColor = androidx.compose.ui.graphics.lerp(
        baseColor,
        Color.White,
        highlightFactor
    )
    val edgeColor = androidx.compose.ui.graphics.lerp(
        baseColor,
        Color.Black,
        edgeFactor
    )
    // Alpha is forced to 1 so a translucent input color still produces an opaque gradient; the
    // list is edge, highlight, edge to match the three positions resolveShimmerColorStops reads.
    return listOf(
        edgeColor.copy(alpha = 1f),
        highlightColor.copy(alpha = 1f),
        edgeColor.copy(alpha = 1f)
    )
}

@Composable
private fun resolveTonedSurfaceColor(): Color {
    val colors = MaterialTheme.colorScheme
    // Dark theme is judged from the background's luminance, not from a theme flag.
    val isDarkTheme = colors.background.luminance() < 0.5f
    val surface = colors.appContentCardSurface
    // The card surface is tinted toward primary by 4 percent in dark themes and 6 percent in light
    // ones.
    val tonalAlpha = if (isDarkTheme) 0.04f else 0.06f
    return androidx.compose.ui.graphics.lerp(surface, colors.primary, tonalAlpha)
}

// Number of placeholders needed to fill the available space, plus `extra`, clamped to [minCount, maxCount].
internal fun resolveVisiblePlaceholderCount(
    availableSize: Int,
    itemSize: Int,
    spacing: Int = 0,
    minCount: Int = 4,
    maxCount: Int = 8,
    extra: Int = 1
): Int {
    // A non-positive maxCount returns 0 before minCount is considered.
    if (maxCount <= 0) return 0
    // minCount is clamped into 0..maxCount, so a negative value becomes 0 and a value above
    // maxCount becomes maxCount.
    val safeMin = minCount.coerceAtLeast(0).coerceAtMost(maxCount)
    // Zero or negative sizes cannot be measured, so the clamped minimum is returned.
    if (availableSize <= 0 || itemSize <= 0) return safeMin
    // The lower bound of 1 avoids dividing by zero when a negative spacing cancels out the item
    // size.
    val stepSize = (itemSize + spacing).coerceAtLeast(1)
    // ceil counts a partially visible item as a whole one, and extra adds one beyond that so the
    // edge never shows empty while scrolling.
    val visibleCount = ceil(availableSize / stepSize.toFloat()).toInt() + extra
    return visibleCount.coerceIn(safeMin, maxCount)
}

private fun Modifier.shimmerBackground(
    color: Color,
    translateState: State<Float>?
): Modifier {
    return drawWithCache {
        // The colors and stops are built only when the cache block runs, not on every frame; the
        // animated value is read only in onDrawBehind, so each sweep step redraws without
        // recomposing.
        val colors = color.resolveShimmerColors()
        val colorStops = resolveShimmerColorStops(colors)
        onDrawBehind {
            val translateValue = translateState?.value
            // Without an animation state the background is drawn as a flat color.
            val brush = if (translateValue != null) {
                // The gradient axis runs diagonally from (t−520, t−520) to (t+520, t+520) in each
                // shape's own pixels, so the highlight at the 0.5 stop sits at (t, t). Example: at
                // t = 210 the band is centered at (210, 210). Because offsets are local, every
                // shape sweeps from its own top-left corner.
                val start = Offset(
                    x = translateValue - 520f,
                    y = translateValue - 520f
                )
                val end = Offset(
                    x = translateValue + 520f,
                    y = translateValue + 520f
                )
                Brush.linearGradient(
                    colorStops = *colorStops,
                    start = start,
                    end = end
                )
            } else {
                // The flat fill uses the raw color rather than the computed edge color, so static
                // placeholders are slightly lighter or darker than the animated background between
                // bands.
                Brush.linearGradient(
                    colors = listOf(color, color),
                    start = Offset.Zero,
                    end = Offset(size.width, size.height)
                )
            }
            drawRect(brush = brush)
        }
    }
}
