/*
 * Private helpers for the bottom mini player. The focus helpers write into a FocusProperties
 * receiver to decide where D-pad left and right moves go, choosing between the left neighbour's
 * requester and the volume-up requester. The border helper builds its stroke path once inside a
 * CacheDrawScope and returns a draw step that paints that path over the content. The logo, title
 * and favourite composables adapt their arguments for shared bar components. miniPlayerRestart
 * passes every one of its arguments straight through to MiniPlayer.
 */
package com.garrorel.pcradio.ui.components

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.AppCardBorderTokens
import kotlinx.coroutines.flow.Flow

// Focus, border-drawing, logo, station title and favorite-button helpers used by the mini player.

private fun miniPlayerFocusRight(
    hasLeftNeighbor: Boolean,
    onLeftClick: (() -> Unit)?,
    requestLeftFocus: FocusRequester,
    requestVolumeUp: FocusRequester,
    focusProperties: FocusProperties,
) {
    // Left focus is used only when there is a left neighbour and a click handler for it; if either
    // is missing, moving right wraps to the volume-up control instead of landing on a target that
    // cannot act.
    with(focusProperties) {
        right = if (!hasLeftNeighbor || onLeftClick == null) {
            requestVolumeUp
        } else {
            requestLeftFocus
        }
    }
}

/**
 * The path is built in the cache phase, so it is rebuilt only when the cache is invalidated, for
 * example when the size changes, and not on every frame. The border follows the top, left and
 * bottom sides and stays open on the right.
 */
private fun miniPlayerDrawBorderWithCache(
    accentColor: Color,
    drawScope: CacheDrawScope,
): DrawResult {
    // A stroke is centred on its path, so shifting the path inward by half the stroke width keeps
    // the whole line inside the bounds. With a 2px stroke, the inset is 1px.
    val borderStroke = with(drawScope) { AppCardBorderTokens.width.toPx() }
    val inset = borderStroke / 2f
    val size = drawScope.size
    // The radius is capped at half the height so the two left arcs cannot overlap. With a 32px
    // token and a 40px-tall bar, cr becomes 20px.
    val cr = with(drawScope) { BottomPlayerBarTokens.containerLeftCornerRadius.toPx() }
        .coerceAtMost(size.height / 2f)
    val path = Path().apply {
        // Верхняя сторона идёт до самого правого края.
        // Правый угол остаётся квадратным, левые скругляются дугами.
        moveTo(size.width, inset)
        // The top edge stops at x = cr, where the upper-left arc begins.
        lineTo(cr, inset)
        // The arc's box spans inset to 2·cr − inset on both axes. It starts at 270° (top) and
        // sweeps −90° to 180° (left), drawing the corner counter-clockwise.
        arcTo(
            rect = Rect(
                left = inset,
                top = inset,
                right = 2f * cr - inset,
                bottom = 2f * cr - inset,
            ),
            startAngleDegrees = 270f,
            sweepAngleDegrees = -90f,
            forceMoveTo = false,
        )
        // This is the straight left side, running down to where the lower-left arc starts.
        lineTo(inset, size.height - cr)
        // This box sits against the bottom edge. The arc sweeps from 180° (left) to 90° (bottom),
        // continuing counter-clockwise.
        arcTo(
            rect = Rect(
                left = inset,
                top = size.height - 2f * cr + inset,
                right = 2f * cr - inset,
                bottom = size.height - inset,
            ),
            startAngleDegrees = 180f,
            sweepAngleDegrees = -90f,
            forceMoveTo = false,
        )
        // The path is never closed, so no segment is drawn down the right side.
        lineTo(size.width, size.height - inset)
    }
    // drawContent runs first so the border is painted on top of the bar's content.
    return drawScope.onDrawWithContent {
        drawContent()
        // In RTL layouts the canvas is mirrored horizontally around the centre, which puts the
        // rounded corners on the right without building a second path.
        val directionFlip = if (layoutDirection == LayoutDirection.Rtl) -1f else 1f
        val bounds = center
        val contentContext = this.drawContext
        val previousSize = contentContext.size
        // Saving the canvas before scaling, and restoring it in finally, keeps the mirror from
        // leaking into later drawing even if drawPath throws. The context size is also put back to
        // its saved value.
        contentContext.canvas.save()
        try {
            contentContext.transform.scale(directionFlip, 1f, bounds)
            drawPath(
                path = path,
                color = accentColor,
                style = Stroke(width = borderStroke),
            )
        } finally {
            contentContext.canvas.restore()
            contentContext.size = previousSize
        }
    }
}

@Composable
private fun miniPlayerLogoContent(
    showFallbackIcon: Boolean,
    stationLogoUrl: String,
    rectCorner: Dp,
    context: Context,
) {
    // The placeholder path passes a null URL, so StationLogoImage gets no image to load.
    if (showFallbackIcon) {
        // Показываем плейсхолдер вместо логотипа станции.
        StationLogoImage(
            stationLogoUrl = null,
            contentDescription = stringResource(R.string.player_station_logo_cd),
            modifier = Modifier
                .fillMaxSize()
                .testTag("bottom_player_logo_placeholder"),
            shape = RoundedCornerShape(rectCorner),
            contentScale = ContentScale.Fit,
        )
    } else {
        // The request is rebuilt only when the URL changes. Size.ORIGINAL asks Coil for the image
        // at its full size instead of scaling it to the layout.
        val logoRequest = remember(stationLogoUrl) {
            ImageRequest.Builder(context)
                .data(stationLogoUrl)
                .size(Size.ORIGINAL)
                .crossfade(true)
                .build()
        }
        // Keying on the URL gives each station its own painter, so an Error state from the
        // previous logo does not stay attached to the new one.
        val logoPainter = key(stationLogoUrl) {
            rememberAsyncImagePainter(
                model = logoRequest,
            )
        }
        // Because painter state is read during composition, this tile recomposes when loading
        // switches to Error, and the fallback then appears.
        BottomPlayerLogoTile(
            painter = logoPainter,
            contentDescription = stringResource(R.string.player_station_logo_cd),
            // Если картинку загрузить не удалось, показываем запасную иконку.
            showFallbackIcon = logoPainter.state is AsyncImagePainter.State.Error,
            modifier = Modifier
                .fillMaxSize()
                .testTag("bottom_player_logo_image"),
            rectCorner = rectCorner,
        )
    }
}

/**
 * Both fades last 150 ms and run together, so the old and new station titles cross-fade. The scope
 * argument is used only as the receiver.
 */
private fun miniPlayerStationTransition(
    transitionScope: AnimatedContentTransitionScope<*>,
): ContentTransform =
    with(transitionScope) {
        (
            fadeIn(
                animationSpec = tween(150),
            )
            togetherWith
            fadeOut(
                animationSpec = tween(150),
            )
        )
    }

@Composable
private fun miniPlayerStationTitleContent(
    showMarquee: Boolean,
    isItemFocused: Boolean,
    launcherTitleTokens: BottomPlayerBarMetrics,
    formatSecondaryText: String,
    stationTitleAnimatedContentScope: AnimatedContentScope,
    displayedStationName: String,
) {
    // The marquee runs only while it is enabled and the item is not focused.
    BottomPlayerStationTitleRow(
        stationName = displayedStationName,
        formatSecondaryText = formatSecondaryText,
        stationTitleTextSize = launcherTitleTokens.stationTitleTextSize,
        stationTitleLineHeight = launcherTitleTokens.stationTitleLineHeight,
        isActive = showMarquee && !isItemFocused,
        modifier = Modifier
            .fillMaxWidth(),
    )
}

/**
 * Unlike the conditional helpers, this one always wires left to the neighbour and right to volume
 * up, without checking whether a neighbour exists.
 */
private fun miniPlayerFocusLeftRight(
    requestLeftFocus: FocusRequester,
    requestVolumeUp: FocusRequester,
    focusProperties: FocusProperties,
) {
    with(focusProperties) {
        left = requestLeftFocus
        right = requestVolumeUp
    }
}

@Composable
private fun miniPlayerFavoriteButton(
    isFavorite: Boolean,
    favoriteDescription: String,
    launcherTitleTokens: BottomPlayerBarMetrics,
) {
    // The icon resource is chosen from isFavorite by resolveFavoriteIconRes. The size comes from
    // the metrics object.
    Box(contentAlignment = Alignment.Center) {
        Icon(
            painter = painterResource(resolveFavoriteIconRes(isFavorite)),
            contentDescription = favoriteDescription,
            modifier = Modifier
                .size(launcherTitleTokens.favoriteIconSize)
                .testTag("bottom_player_favorite_button"),
        )
    }
}

private fun miniPlayerFocusLeft(
    hasLeftNeighbor: Boolean,
    onLeftClick: (() -> Unit)?,
    requestLeftFocus: FocusRequester,
    requestVolumeUp: FocusRequester,
    focusProperties: FocusProperties,
) {
    with(focusProperties) {
        // This mirrors miniPlayerFocusRight: left goes to the neighbour only when one exists and
        // has a click handler, and otherwise to the volume-up control.
        left = if (!hasLeftNeighbor || onLeftClick == null) {
            requestVolumeUp
        } else {
            requestLeftFocus
        }
    }
}

@Composable
private fun miniPlayerRestart(
    previousInSameCategory: String,
    nextInSameCategory: String,
    playbackState: String,
    showLogo: Boolean,
    showStationTitle: Boolean,
    showStation: Boolean,
    showControls: Boolean,
    showPreviousNext: Boolean,
    showFavorite: Boolean,
    showVolume: Boolean,
    showLog: Boolean,
    isPlaying: Boolean,
    isBuffering: Boolean,
    stationNumber: Int?,
    currentStationIndex: Int,
    onTogglePlayback: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onLaunchRadio: () -> Unit,
    onToggleFavorite: () -> Unit,
    onVolumeDown: () -> Unit,
    onVolumeUp: () -> Unit,
    onLogClick: () -> Unit,
    progressAccentBrush: Brush,
    isMarqueeWaiting: Boolean,
    marqueeActivity: Flow<Unit>,
    isMarqueeLaunchTitleActive: Boolean,
    isLaunchPlaybackLocked: Boolean,
    topSeparatorLineVisible: Boolean,
    modifier: Modifier,
    artworkCacheKey: String,
) {
    // The arguments are passed by position, so their order must match MiniPlayer's parameter order
    // exactly. Swapping two values of the same type, such as onPrevious and onNext, would still
    // compile.
    MiniPlayer(
        previousInSameCategory,
        nextInSameCategory,
        playbackState,
        showLogo,
        showStationTitle,
        showStation,
        showControls,
        showPreviousNext,
        showFavorite,
        showVolume,
        showLog,
        isPlaying,
        isBuffering,
        stationNumber,
        currentStationIndex,
        onTogglePlayback,
        onPrevious,
        onNext,
        onLaunchRadio,
        onToggleFavorite,
        onVolumeDown,
        onVolumeUp,
        onLogClick,
        progressAccentBrush,
        isMarqueeWaiting,
        marqueeActivity,
        isMarqueeLaunchTitleActive,
        isLaunchPlaybackLocked,
        topSeparatorLineVisible,
        modifier,
        artworkCacheKey,
    )
}

/**
 * These three helpers read State.value. When called during composition, that read subscribes the
 * caller to recompose whenever the flag changes.
 */
private inline fun miniPlayerFlag2(state: State<Boolean>): Boolean = state.value

private inline fun miniPlayerFlag5(state: State<Boolean>): Boolean = state.value

private inline fun miniPlayerFlag9(state: State<Boolean>): Boolean = state.value
