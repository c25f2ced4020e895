/*
 * Gives a station list row its look. A scroll-driven flag holds back uncached images while a list
 * moves, row colours come from the Material color scheme, and layout metrics come from the screen
 * size. The colour helpers count a theme as dark when its background luminance is under 0.5. The
 * metrics pick one of three size sets and then scale spacing and text for compact widths.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Returns true while uncached list images should be held back. It is false on first composition
 * and stays true until scrolling has stopped for idleDelayMillis.
 */
@Composable
fun rememberDeferUncachedListImages(
    listState: LazyListState,
    idleDelayMillis: Long = 300L
): Boolean {
    // Keyed on listState so a new list starts from the non-deferred state instead of inheriting
    // the previous list's flag.
    var shouldDefer by remember(listState) { mutableStateOf(false) }
    // The effect restarts when the list state or the delay changes, so the collection always
    // watches the current list and uses the current delay.
    LaunchedEffect(listState, idleDelayMillis) {
        // snapshotFlow turns the scroll flag into a flow, and distinctUntilChanged passes only
        // real start and stop transitions. collectLatest cancels a pending delay when a new value
        // arrives: with the default 300ms, if scrolling stops at 0ms and resumes at 200ms, the
        // delay is cancelled and the flag stays true.
        snapshotFlow { listState.isScrollInProgress }
            .distinctUntilChanged()
            .collectLatest { isScrolling ->
                if (isScrolling) {
                    // Hold back uncached images while the list is scrolling.
                    shouldDefer = true
                } else {
                    // Release them once the list has stayed idle for idleDelayMillis.
                    delay(idleDelayMillis)
                    // Reached only if no new scroll began during the delay; otherwise
                    // collectLatest has already cancelled this block.
                    shouldDefer = false
                }
            }
    }
    // Reading the state here makes callers recompose whenever the flag flips.
    return shouldDefer
}

/**
 * Same behavior as rememberDeferUncachedListImages, under a name for station logos.
 */
@Composable
fun rememberDeferUncachedStationLogoLoading(
    listState: LazyListState,
    idleDelayMillis: Long = 300L
): Boolean = rememberDeferUncachedListImages(listState, idleDelayMillis)

/**
 * Text and icon colours are the theme's onSurface and onSurfaceVariant with fixed alphas (0.78
 * subtitle, 0.82 inactive favorite, 0.62 more action), the same for every row. The divider colour
 * comes from the luminance-based helper below.
 */
@Composable
internal fun resolveStationListItemColors(isCurrent: Boolean): StationListItemColors {
    val colorScheme = MaterialTheme.colorScheme
    colorScheme.background.luminance()
    // Non-current rows get transparent highlight and border colors, so only the current station
    // shows the tint.
    val highlightColors = resolveStationListItemHighlightColors(colorScheme)
    return StationListItemColors(
        title = colorScheme.onSurface,
        subtitle = colorScheme.onSurfaceVariant.copy(alpha = 0.78f),
        favoriteInactive = colorScheme.onSurfaceVariant.copy(alpha = 0.82f),
        moreAction = colorScheme.onSurfaceVariant.copy(alpha = 0.62f),
        activeContainer = if (isCurrent) {
            highlightColors.container
        } else {
            Color.Transparent
        },
        activeBorder = if (isCurrent) {
            highlightColors.border
        } else {
            Color.Transparent
        },
        divider = resolveStationListItemDividerColor(colorScheme)
    )
}

/**
 * On a dark background (luminance below 0.5, such as pure black at 0) the divider is white at 4%
 * alpha. Otherwise it is outlineVariant at 68% alpha.
 */
fun resolveStationListItemDividerColor(colorScheme: ColorScheme): Color =
    if (colorScheme.background.luminance() < 0.5f) {
        Color.White.copy(alpha = 0.04f)
    } else {
        colorScheme.outlineVariant.copy(alpha = 0.68f)
    }

/**
 * The fill and the border are both the primary colour with only the alpha changed, so their hue
 * always follows the theme's primary.
 */
fun resolveStationListItemHighlightColors(
    colorScheme: ColorScheme
): StationListItemHighlightColors {
    // Backgrounds with luminance below 0.5 count as dark. There the primary tint is stronger (0.07
    // fill, 0.18 border) than on light backgrounds (0.045, 0.12).
    val isDark = colorScheme.background.luminance() < 0.5f
    return StationListItemHighlightColors(
        container = colorScheme.primary.copy(alpha = if (isDark) 0.07f else 0.045f),
        border = colorScheme.primary.copy(alpha = if (isDark) 0.18f else 0.12f)
    )
}

/**
 * Chooses metrics from the screen size in dp. A landscape phone gets a tight set with no row
 * padding and a 40dp logo, and a width of 600 or more gets a roomier set with a 53dp logo and 40dp
 * actions. Anything else uses StationListItemTokens unchanged.
 */
internal fun resolveStationListItemMetrics(
    screenWidthDp: Int,
    screenHeightDp: Int
): StationListItemMetrics {
    // This branch is checked before the tablet branch on purpose: an 800x400 dp phone in landscape
    // has a width of at least 600 but is still given the compact landscape metrics.
    val isLandscapePhone = screenWidthDp > screenHeightDp && screenHeightDp < 600
    // Only reached when the landscape-phone check fails. A 1280x800 tablet in landscape (height
    // 800, not under 600) lands here, as does a 700x900 portrait tablet.
    val isTabletLayout = screenWidthDp >= 600
    return (when {
        // Smaller than the default tokens: a 40dp logo against 46, 34dp actions against 36, and a
        // 14sp title against 15.
        isLandscapePhone -> {
            StationListItemMetrics(
                horizontalPadding = StationListItemTokens.horizontalPadding,
                verticalPadding = 0.dp,
                contentStartPadding = AppSpacingTokens.element,
                contentEndPadding = StationListItemTokens.contentEndPadding,
                contentVerticalPadding = AppSpacingTokens.element,
                squareLogoSize = 40.dp,
                logoToTextSpacing = 10.dp,
                textToActionsSpacing = 4.dp,
                actionSpacing = 0.dp,
                actionSize = 34.dp,
                titleFontSize = 14.sp,
                titleLineHeight = 18.sp
            )
        }

        // Larger than the default tokens: a 53dp logo against 46, 40dp actions against 36, and a
        // 16sp title on a 22sp line against 15 on 20.
        isTabletLayout -> {
            StationListItemMetrics(
                horizontalPadding = StationListItemTokens.horizontalPadding,
                verticalPadding = 2.dp,
                contentStartPadding = AppSpacingTokens.content,
                contentEndPadding = StationListItemTokens.contentEndPadding,
                contentVerticalPadding = AppSpacingTokens.content,
                squareLogoSize = 53.dp,
                logoToTextSpacing = 14.dp,
                textToActionsSpacing = 8.dp,
                actionSpacing = StationListItemTokens.actionSpacing,
                actionSize = 40.dp,
                titleFontSize = 16.sp,
                titleLineHeight = 22.sp
            )
        }

        else -> {
            // Every value comes straight from StationListItemTokens. Editing those tokens
            // therefore changes this path and also the token-based fields of the other two
            // branches.
            StationListItemMetrics(
                horizontalPadding = StationListItemTokens.horizontalPadding,
                verticalPadding = StationListItemTokens.verticalPadding,
                contentStartPadding = StationListItemTokens.contentStartPadding,
                contentEndPadding = StationListItemTokens.contentEndPadding,
                contentVerticalPadding = StationListItemTokens.contentVerticalPadding,
                squareLogoSize = StationListItemTokens.squareLogoSize,
                logoToTextSpacing = StationListItemTokens.logoToTextSpacing,
                textToActionsSpacing = StationListItemTokens.textToActionsSpacing,
                actionSpacing = StationListItemTokens.actionSpacing,
                actionSize = StationListItemTokens.actionSize,
                titleFontSize = StationListItemTokens.titleFontSize,
                titleLineHeight = StationListItemTokens.titleLineHeight
            )
        }
    }).let { metrics ->
        val compactWidthScale =
            StationTypographyTokens.compactWidthScale(screenWidthDp)

        // The compact-width scale applies to every branch, and only to spacing and text sizes;
        // paddings, the logo size and the action size stay unscaled.
        metrics.copy(
            logoToTextSpacing = metrics.logoToTextSpacing * compactWidthScale,
            textToActionsSpacing = metrics.textToActionsSpacing * compactWidthScale,
            titleFontSize = metrics.titleFontSize * compactWidthScale,
            titleLineHeight = metrics.titleLineHeight * compactWidthScale,
            subtitleFontSize = metrics.subtitleFontSize * compactWidthScale,
            subtitleLineHeight = metrics.subtitleLineHeight * compactWidthScale
        )
    }
}
