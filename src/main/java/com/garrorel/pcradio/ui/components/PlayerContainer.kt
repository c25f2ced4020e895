package com.garrorel.pcradio.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.player.PlaybackSpectrumFrame
import kotlinx.coroutines.flow.Flow
import kotlin.math.abs

/**
 * The bottom player in its current layout: the mini bar (MINI) or the one-line micro bar (MICRO).
 * Swiping the mini bar down collapses it to micro, tapping the micro bar expands it again; a tap on
 * the mini bar or a long press on either opens the overflow menu.
 */
@Composable
fun PlayerContainer(
    playerUiState: PlayerUiState,
    onPlayerUiStateChange: (PlayerUiState) -> Unit,
    logoUrl: String,
    primaryLine: String,
    secondaryLine: String,
    hasActiveTrack: Boolean,
    isPlaying: Boolean,
    isLoading: Boolean,
    isLogoBlank: Boolean,
    isFavorite: Boolean,
    isUserStation: Boolean,
    showTrackInfo: Boolean,
    showReactions: Boolean,
    showSkipControls: Boolean,
    showLoadingIndicator: Boolean,
    bitrateKbps: Int?,
    sleepTimerRemainingSeconds: Int,
    onSleepTimer: (() -> Unit)?,
    onOpenSoundSettings: () -> Unit,
    onOpenMenu: () -> Unit,
    onToggleFavorite: (() -> Unit)?,
    onTogglePlayPause: () -> Unit,
    onSkipPrevious: (() -> Unit)?,
    onSkipNext: (() -> Unit)?,
    backgroundBrush: Brush,
    isExpanded: Boolean,
    spectrumFrames: Flow<PlaybackSpectrumFrame>,
    isSpectrumEnabled: Boolean,
    showAdvancedSpectrum: Boolean,
    showStandardSpectrum: Boolean,
    modifier: Modifier = Modifier,
    trackArtworkUrl: String?
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val fontScale = LocalDensity.current.fontScale
    val hasSleepTimer = sleepTimerRemainingSeconds > 0
    val containerHeight = resolvePlayerContainerHeight(
        playerUiState,
        configuration.screenWidthDp,
        configuration.screenHeightDp,
        fontScale,
        hasSleepTimer
    ).dp
    val trackTitle = if (showTrackInfo) primaryLine else ""
    val hasTrackMetadata = showTrackInfo && hasActiveTrack
    val artworkUrl = trackArtworkUrl?.takeIf { it.isNotBlank() } ?: logoUrl.takeUnless { isLogoBlank }
    val showLoading = showLoadingIndicator && isLoading

    val playInteractionSource = remember { MutableInteractionSource() }
    val isPlayFocused = playInteractionSource.collectIsFocusedAsState().value &&
        rememberShouldUseTvRemoteFocusVisuals()
    val isPlayPressed = rememberAppTransientPressed(playInteractionSource, isPlaying)
    val playButtonScale = animateFloatAsState(
        targetValue = if (isPlayPressed) 0.95f else 1f,
        animationSpec = tween(durationMillis = 120),
        label = "player_play_button_scale"
    )
    val palette = rememberMiniPlayerPalette(
        logoUrl,
        !isLogoBlank,
        MaterialTheme.colorScheme.surfaceContainerHigh,
        MaterialTheme.colorScheme.primary
    )
    val topColor = animateColorAsState(palette.top, tween(durationMillis = 200), label = "player_top_color")
    val middleColor = animateColorAsState(palette.middle, tween(durationMillis = 200), label = "player_middle_color")
    val bottomColor = animateColorAsState(palette.bottom, tween(durationMillis = 200), label = "player_bottom_color")
    val glowColor = animateColorAsState(palette.glow, tween(durationMillis = 200), label = "player_glow_color")
    val playButtonColor = animateColorAsState(palette.playButton, tween(durationMillis = 650), label = "player_play_button_color")
    val playPauseIcon = painterResource(resolvePlayPauseIconRes(isPlaying))
    val playDescription = if (isPlaying) stringResource(R.string.player_pause_cd) else stringResource(R.string.player_play_cd)
    val iconOffset = resolveBottomPlayerPlayPauseIconOffsetX(isPlaying)
    val endCornerRadius = resolveMiniPlayerEndCornerRadius(configuration.screenWidthDp, configuration.screenHeightDp)
    val shape = RoundedCornerShape(
        topStart = BottomPlayerBarTokens.containerLeftCornerRadius,
        topEnd = endCornerRadius,
        bottomEnd = endCornerRadius,
        bottomStart = BottomPlayerBarTokens.containerLeftCornerRadius
    )

    Box(modifier = modifier.height(containerHeight)) {
        Surface(
            modifier = Modifier.fillMaxWidth().height(containerHeight).testTag("bottom_player_bar_surface"),
            shape = shape,
            color = MaterialTheme.colorScheme.surface.copy(alpha = 0.94f),
            contentColor = MaterialTheme.colorScheme.onSurface
        ) {
            when (playerUiState) {
                PlayerUiState.MINI -> {
                    val metrics = remember(configuration.screenWidthDp, configuration.screenHeightDp, fontScale, hasSleepTimer) {
                        resolveBottomPlayerBarMetrics(configuration.screenWidthDp, configuration.screenHeightDp, fontScale, hasSleepTimer)
                    }
                    val favoriteInteractionSource = remember { MutableInteractionSource() }
                    val isFavoriteFocused = favoriteInteractionSource.collectIsFocusedAsState()
                    // Swipe down collapses to micro; sideways swipes switch stations when allowed.
                    val dragModifier = Modifier.pointerInput(onSkipPrevious, onSkipNext, showSkipControls) {
                        var totalX = 0f
                        var totalY = 0f
                        detectDragGestures(
                            onDragEnd = {
                                when {
                                    totalY >= 56f && abs(totalY) >= abs(totalX) -> onPlayerUiStateChange(PlayerUiState.MICRO)
                                    showSkipControls && totalX <= -56f && onSkipNext != null -> onSkipNext()
                                    showSkipControls && totalX >= 56f && onSkipPrevious != null -> onSkipPrevious()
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
                    MiniPlayerContent(
                        shape = shape,
                        surfaceFocusRequester = remember { FocusRequester() },
                        areFavoritesAvailable = !isUserStation,
                        onToggleFavorite = onToggleFavorite,
                        onSurfaceTap = onOpenMenu,
                        surfaceInteractionSource = remember { MutableInteractionSource() },
                        onSurfaceLongPress = onOpenMenu,
                        modifier = dragModifier,
                        favoriteFocusRequester = remember { FocusRequester() },
                        playFocusRequester = remember { FocusRequester() },
                        backgroundBrush = backgroundBrush,
                        showArtworkSlot = artworkUrl != null,
                        metrics = metrics,
                        gradientStartColor = topColor,
                        gradientMiddleColor = middleColor,
                        gradientEndColor = bottomColor,
                        accentColor = glowColor,
                        artworkUrl = artworkUrl,
                        trackTitle = trackTitle,
                        favoriteInteractionSource = favoriteInteractionSource,
                        isFavoriteDisabled = false,
                        isFavorite = isFavorite,
                        isPlaying = isPlaying,
                        isPlayFocused = isPlayFocused,
                        playInteractionSource = playInteractionSource,
                        onPlayPause = onTogglePlayPause,
                        stationName = secondaryLine,
                        sleepTimerRemaining = sleepTimerRemainingSeconds,
                        onSleepTimerClick = { onSleepTimer?.invoke() },
                        isMetadataLoading = hasTrackMetadata,
                        disableMarquee = isExpanded,
                        isStationNameEmphasized = hasTrackMetadata,
                        stationNameFallback = stringResource(R.string.station_placeholder),
                        isFavoriteFocused = isFavoriteFocused,
                        favoriteContentDescription = if (isFavorite) {
                            stringResource(R.string.remove_from_favorites_cd)
                        } else {
                            stringResource(R.string.add_to_favorites_cd)
                        },
                        playButtonAccentColor = playButtonColor,
                        playButtonScale = playButtonScale,
                        isLoading = showLoading,
                        playIconOffsetX = iconOffset,
                        playPauseIcon = playPauseIcon,
                        playPauseContentDescription = playDescription
                    )
                }
                PlayerUiState.MICRO -> MicroPlayerContent(
                    onOpen = { onPlayerUiStateChange(PlayerUiState.MINI) },
                    onLongPress = onOpenMenu,
                    showTrackArtwork = artworkUrl != null,
                    artworkUrl = artworkUrl,
                    stationName = secondaryLine,
                    title = trackTitle,
                    titleFlag = hasTrackMetadata,
                    metadata = bitrateKbps?.takeIf { it > 0 }?.let(::formatMiniPlayerBitrateLabel),
                    fontScale = fontScale,
                    reducedMotion = isExpanded,
                    isPlaying = isPlaying,
                    useDominantColor = isPlaying,
                    isPlayButtonFocused = isPlayFocused,
                    playButtonInteractionSource = playInteractionSource,
                    onPlayPause = onTogglePlayPause,
                    showLogoPlaceholder = isLogoBlank,
                    logoUrl = logoUrl,
                    context = context,
                    dominantColorState = playButtonColor,
                    playButtonScaleState = playButtonScale,
                    isLoading = showLoading,
                    iconOffset = iconOffset,
                    playPauseIcon = playPauseIcon,
                    playPauseDescription = playDescription
                )
            }
        }
        // The spectrum rises above the bar by its own height.
        if (showAdvancedSpectrum || showStandardSpectrum) {
            AudioSpectrumVisualizer(
                spectrumFrames,
                isPlaying,
                resolvePlayerSpectrumColor(middleColor.value, MaterialTheme.colorScheme.surface),
                playerUiState == PlayerUiState.MICRO,
                BottomPlayerBarTokens.containerLeftCornerRadius,
                minOf(endCornerRadius, containerHeight / 2),
                Modifier
                    .align(Alignment.TopCenter)
                    .zIndex(1f)
                    .fillMaxWidth()
                    .height(BottomPlayerBarTokens.spectrumHeight)
                    .offset(y = -BottomPlayerBarTokens.spectrumHeight)
                    .testTag("bottom_player_audio_spectrum")
            )
        }
    }
}
