package com.garrorel.pcradio.ui.components

import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.player.PlaybackSpectrumFrame
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlin.math.abs

/**
 * Bottom mini player bar. Its height, paddings and control sizes come from metrics resolved from
 * the screen size and font scale, and the audio spectrum can be drawn above it.
 */
@Composable
fun MiniPlayer(
    stationLogoUrl: String,
    trackTitle: String,
    stationName: String,
    isLive: Boolean,
    isPlaying: Boolean,
    showPrevious: Boolean = false,
    showNext: Boolean = false,
    isFavorite: Boolean = false,
    showEqualizer: Boolean = false,
    showVolume: Boolean = true,
    isHighlighted: Boolean = true,
    showMenu: Boolean = true,
    showBitrate: Boolean = true,
    bitrateKbps: Int? = null,
    listenerCount: Int = 0,
    onDismiss: (() -> Unit)? = null,
    onOpenPlayer: () -> Unit,
    onRequestMenu: () -> Unit,
    onRequestMore: (() -> Unit)? = null,
    onTogglePlayPause: () -> Unit,
    onPlayPrevious: (() -> Unit)? = null,
    onPlayNext: (() -> Unit)? = null,
    onCollapseToMicro: () -> Unit,
    backgroundBrush: Brush,
    showProgress: Boolean = false,
    spectrumFrames: Flow<PlaybackSpectrumFrame> = flowOf(PlaybackSpectrumFrame.empty),
    spectrumActive: Boolean = false,
    showSpectrum: Boolean = true,
    isCompact: Boolean = false,
    modifier: Modifier = Modifier,
    testTagName: String? = null
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val fontScale = LocalDensity.current.fontScale
    val hasListeners = listenerCount > 0
    // The metrics are recomputed only when the screen size, the font scale or the listener-present
    // flag change. Changes in the listener count alone do not trigger a recompute.
    val metrics = remember(
        configuration.screenWidthDp,
        configuration.screenHeightDp,
        fontScale,
        hasListeners
    ) {
        resolveBottomPlayerBarMetrics(
            configuration.screenWidthDp,
            configuration.screenHeightDp,
            fontScale,
            hasListeners
        )
    }
    val surfaceInteractionSource = remember { MutableInteractionSource() }
    val isSurfaceFocused by surfaceInteractionSource.collectIsFocusedAsState()
    // The TV remote focus visuals are queried only while the surface is focused. Otherwise the
    // border stays off.
    val shouldShowFocusBorder = if (isSurfaceFocused) {
        rememberShouldUseTvRemoteFocusVisuals()
    } else {
        false
    }
    val focusColors = rememberAppTvRemoteFocusColors()
    val buttonInteractionSource = remember { MutableInteractionSource() }
    val moreButtonInteractionSource = remember { MutableInteractionSource() }
    val isMoreButtonFocused by moreButtonInteractionSource.collectIsFocusedAsState()
    val playFocusRequester = remember { FocusRequester() }
    val previousFocusRequester = remember { FocusRequester() }
    val nextFocusRequester = remember { FocusRequester() }
    val isButtonFocused by buttonInteractionSource.collectIsFocusedAsState()
    val playButtonShouldShowFocusBorder = if (isButtonFocused) {
        rememberShouldUseTvRemoteFocusVisuals()
    } else {
        false
    }
    // isPlaying is passed in as well, so the transient pressed state can follow play state
    // changes.
    val isPlayPauseButtonPressed = rememberAppTransientPressed(buttonInteractionSource, isPlaying)
    // The button shrinks to 95% while pressed and springs back over 120 ms.
    val playPauseButtonScale by animateFloatAsState(
        targetValue = if (isPlayPauseButtonPressed) 0.95f else 1f,
        animationSpec = tween(durationMillis = 120),
        label = "mini_player_play_button_scale"
    )
    val palette = rememberMiniPlayerPalette(
        stationLogoUrl,
        isHighlighted,
        MaterialTheme.colorScheme.surfaceContainerHigh,
        MaterialTheme.colorScheme.primary
    )
    val topColor by animateColorAsState(
        targetValue = palette.top,
        animationSpec = tween(durationMillis = 200),
        label = "mini_player_top_color"
    )
    val middleColor by animateColorAsState(
        targetValue = palette.middle,
        animationSpec = tween(durationMillis = 200),
        label = "mini_player_middle_color"
    )
    val bottomColor by animateColorAsState(
        targetValue = palette.bottom,
        animationSpec = tween(durationMillis = 200),
        label = "mini_player_bottom_color"
    )
    val glowColor by animateColorAsState(
        targetValue = palette.glow,
        animationSpec = tween(durationMillis = 200),
        label = "mini_player_glow_color"
    )
    // The play button tint blends over 650 ms, more slowly than the 200 ms gradient colors, so the
    // button lags the background change.
    val playButtonTrackColor by animateColorAsState(
        targetValue = palette.playButton,
        animationSpec = tween(durationMillis = 650, easing = FastOutSlowInEasing),
        label = "mini_player_play_button_color"
    )
    val spectrumColor = resolvePlayerSpectrumColor(
        middleColor,
        MaterialTheme.colorScheme.surface
    )
    val playPauseIcon = painterResource(resolvePlayPauseIconRes(isPlaying))

    val playDescription = if (isPlaying) stringResource(R.string.player_pause_cd) else stringResource(R.string.player_play_cd)
    val favoriteDescription = if (isFavorite) {
        stringResource(R.string.remove_from_favorites_cd)
    } else {
        stringResource(R.string.add_to_favorites_cd)
    }
    // This is null when the badge is turned off, the bitrate is unknown, or the bitrate is zero or
    // negative, and in those cases no badge label is passed down.
    val bitrateBadgeLabel = bitrateKbps
        ?.takeIf { showBitrate && it > 0 }
        ?.let(::formatMiniPlayerBitrateLabel)
    // Swipe down collapses to micro, swipe up opens the player, horizontal swipes switch stations.
    val miniPlayerDragModifier = Modifier.pointerInput(onOpenPlayer, onPlayPrevious, onPlayNext) {
        // The running totals live inside the pointerInput block and restart at zero whenever its
        // keys change. Both onDragEnd and onDragCancel reset them, so each gesture is measured on
        // its own.
        var totalX = 0f
        var totalY = 0f
        detectDragGestures(
            onDragEnd = {
                val absX = abs(totalX)
                val absY = abs(totalY)
                when {
                    // Thresholds are raw pixel totals, not dp, so the distance needed varies with
                    // screen density. The vertical branches come first and win when |Y| >= |X|.
                    // The horizontal branches do not check dominance, so a mostly vertical drag
                    // shorter than 56 px can still switch stations if it moved 56 px sideways.
                    totalY >= 56f && absY >= absX -> {
                        onCollapseToMicro()
                    }
                    totalY <= -56f && absY >= absX -> {
                        onOpenPlayer()
                    }
                    // Dragging left, which gives a negative X, plays the next station, and
                    // dragging right plays the previous one. When the matching callback is null
                    // the drag does nothing.
                    totalX <= -56f && onPlayNext != null -> {
                        onPlayNext()
                    }
                    totalX >= 56f && onPlayPrevious != null -> {
                        onPlayPrevious()
                    }
                }
                totalX = 0f
                totalY = 0f
            },
            onDragCancel = {
                totalX = 0f
                totalY = 0f
            },
            onDrag = { change, dragAmount ->
                totalX += dragAmount.x
                totalY += dragAmount.y
                change.consume()
            }
        )
    }
    val tokens = BottomPlayerBarTokens
    // The start corners use a fixed token. The end corners depend on screen size, and the spectrum
    // reuses the same radius so the two shapes line up.
    val barShape = RoundedCornerShape(
        topStart = tokens.containerLeftCornerRadius,
        topEnd = resolveMiniPlayerEndCornerRadius(
            configuration.screenWidthDp,
            configuration.screenHeightDp
        ),
        bottomEnd = resolveMiniPlayerEndCornerRadius(
            configuration.screenWidthDp,
            configuration.screenHeightDp
        ),
        bottomStart = tokens.containerLeftCornerRadius
    )
    // The horizontal icon offset depends on play state, so the play and pause glyphs can sit
    // differently inside the button.
    val desiredIconOffset = resolveBottomPlayerPlayPauseIconOffsetX(isPlaying)

    Box(
        modifier = modifier
            .padding(horizontal = tokens.horizontalMargin)
            .height(metrics.height)
    ) {
        // The surface is slightly translucent (alpha 0.94) over whatever lies behind the bar.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .appTvRemoteFocusHighlight(shouldShowFocusBorder, barShape, 2.5.dp)
                .testTag("bottom_player_bar_surface")
                .onOnboardingAnchor(OnboardingAnchorKey.PLAYER_FULLSCREEN),
            shape = barShape,
            color = MaterialTheme.colorScheme.surface.copy(alpha = 0.94f),
            contentColor = MaterialTheme.colorScheme.onSurface,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = if (shouldShowFocusBorder) {
                // This width matches the 2.5 dp used by appTvRemoteFocusHighlight so the border
                // and highlight coincide.
                BorderStroke(
                    width = 2.5.dp,
                    color = focusColors.border
                )
            } else {
                null
            }
        ) {
            miniPlayerContent(
                barShape = barShape,
                playFocusRequester = playFocusRequester,
                showMenu = showMenu,
                onRequestMore = onRequestMore,
                onOpenPlayer = onOpenPlayer,
                surfaceInteractionSource = surfaceInteractionSource,
                onRequestMenu = onRequestMenu,
                miniPlayerDragModifier = miniPlayerDragModifier,
                previousFocusRequester = previousFocusRequester,
                nextFocusRequester = nextFocusRequester,
                backgroundBrush = backgroundBrush,
                showVolume = showVolume,
                metrics = metrics,
                topColor = topColor,
                middleColor = middleColor,
                bottomColor = bottomColor,
                glowColor = glowColor,
                testTagName = testTagName,
                trackTitle = trackTitle,
                moreButtonInteractionSource = moreButtonInteractionSource,
                showEqualizer = showEqualizer,
                isFavorite = isFavorite,
                isPlaying = isPlaying,
                playButtonShouldShowFocusBorder = playButtonShouldShowFocusBorder,
                buttonInteractionSource = buttonInteractionSource,
                onTogglePlayPause = onTogglePlayPause,
                showNext = showNext,
                stationLogoUrl = stationLogoUrl,
                context = context,
                stationName = stationName,
                listenerCount = listenerCount,
                onDismiss = onDismiss,
                isLive = isLive,
                showProgress = showProgress,
                isCompact = isCompact,
                bitrateBadgeLabel = bitrateBadgeLabel,
                isMoreButtonFocused = isMoreButtonFocused,
                favoriteDescription = favoriteDescription,
                playButtonTrackColor = playButtonTrackColor,
                playPauseButtonScale = playPauseButtonScale,
                showPrevious = showPrevious,
                desiredIconOffset = desiredIconOffset,
                playPauseIcon = playPauseIcon,
                playDescription = playDescription
            )
        }

        // Спектр поднимается над баром на собственную высоту.
        if (showSpectrum) {
            // The end corner radius is capped at half the bar height so the spectrum's corners
            // never get rounder than the bar can hold. For example, a 64 dp bar caps it at 32 dp.
            AudioSpectrumVisualizer(
                spectrumFrames,
                spectrumActive,
                spectrumColor,
                true,
                tokens.containerLeftCornerRadius,
                minOf(
                    resolveMiniPlayerEndCornerRadius(
                        configuration.screenWidthDp,
                        configuration.screenHeightDp
                    ),
                    metrics.height / 2
                ),
                Modifier
                    .align(Alignment.TopCenter)
                    .zIndex(1f)
                    .fillMaxWidth()
                    .height(tokens.spectrumHeight)
                    .offset(y = -tokens.spectrumHeight)
                    .testTag("bottom_player_audio_spectrum")
            )
        }
    }

}

@Composable
private fun miniPlayerContent(
    barShape: Shape,
    playFocusRequester: FocusRequester,
    showMenu: Boolean,
    onRequestMore: (() -> Unit)?,
    onOpenPlayer: () -> Unit,
    surfaceInteractionSource: MutableInteractionSource,
    onRequestMenu: () -> Unit,
    miniPlayerDragModifier: Modifier,
    previousFocusRequester: FocusRequester,
    nextFocusRequester: FocusRequester,
    backgroundBrush: Brush,
    showVolume: Boolean,
    metrics: BottomPlayerBarMetrics,
    topColor: Color,
    middleColor: Color,
    bottomColor: Color,
    glowColor: Color,
    testTagName: String?,
    trackTitle: String,
    moreButtonInteractionSource: MutableInteractionSource,
    showEqualizer: Boolean,
    isFavorite: Boolean,
    isPlaying: Boolean,
    playButtonShouldShowFocusBorder: Boolean,
    buttonInteractionSource: MutableInteractionSource,
    onTogglePlayPause: () -> Unit,
    showNext: Boolean,
    stationLogoUrl: String,
    context: Context,
    stationName: String,
    listenerCount: Int,
    onDismiss: (() -> Unit)?,
    isLive: Boolean,
    showProgress: Boolean,
    isCompact: Boolean,
    bitrateBadgeLabel: String?,
    isMoreButtonFocused: Boolean,
    favoriteDescription: String,
    playButtonTrackColor: Color,
    playPauseButtonScale: Float,
    showPrevious: Boolean,
    desiredIconOffset: Dp,
    playPauseIcon: Painter,
    playDescription: String
) {
    // The clip comes before the background so the gradient follows the rounded bar shape. The
    // padding comes after the background so the gradient still fills the whole bar.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(metrics.height)
            .clip(barShape)
            .then(if (testTagName != null) Modifier.testTag(testTagName) else Modifier)
            .then(miniPlayerDragModifier)
            .background(brush = backgroundBrush)
            .padding(
                start = metrics.containerStartPadding,
                top = 0.dp,
                end = if (showVolume) {
                    metrics.containerEndPadding
                } else {
                    // With the volume chip hidden, its 56 dp slot is taken out of the reserved
                    // controls width and the rest becomes extra end padding. For example, a 160 dp
                    // reserve adds 104 dp.
                    metrics.containerEndPadding + (metrics.playerControlsReservedWidth - 56.dp)
                },
                bottom = 0.dp
            )
    ) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The end padding keeps the text clear of the controls strip (reserved width plus
            // margin), so long titles ellipsize before the buttons instead of running under them.
            MiniPlayerTextColumn(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(
                        start = metrics.containerEndPadding,
                        top = metrics.containerEndPadding,
                        end = metrics.playerControlsReservedWidth + metrics.containerEndPadding,
                        bottom = metrics.containerEndPadding
                    ),
                trackLabel = trackTitle.ifBlank { stringResource(R.string.track_unknown) },
                stationName = stationName,
                isLive = isLive,
                isPlaying = isPlaying,
                bitrateLabel = bitrateBadgeLabel,
                listenerCount = listenerCount,
                onRequestMore = onRequestMore
            )

            val compactSize = 48.dp
            
            if (showVolume) {
                // Tapping the volume chip opens the full player rather than changing the volume
                // here.
                MiniPlayerRemoteActionChip(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = metrics.containerEndPadding),
                    icon = rememberAppSystemIcon(AppSystemIcon.VolumeUp),
                    contentDescription = stringResource(R.string.volume),
                    onClick = {
                        onOpenPlayer()
                    },
                    size = if (isCompact) compactSize else 56.dp,
                    iconSize = if (isCompact) 24.dp else 28.dp,
                    isHighlighted = false
                )
            }

            // Play/Pause | Previous | Next
            if (!isCompact) {
                // In compact mode the play/previous/next controls are not drawn at all.
                PlayerControls(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = metrics.containerEndPadding),
                    isPlaying = isPlaying,
                    isFocused = playButtonShouldShowFocusBorder,
                    showPrevious = showPrevious,
                    showNext = showNext,
                    onTogglePlayPause = onTogglePlayPause,
                    size = metrics.playControlSize,
                    iconSize = metrics.playIconSize,
                    gap = metrics.playControlsGap
                )
            }
        }
        }
}
