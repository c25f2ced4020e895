package com.garrorel.pcradio.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.StationLogoImage
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModel
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModelFactory
import com.garrorel.pcradio.ui.player.RadioPlayerPlaybackController
import com.garrorel.pcradio.ui.theme.SystemBarAppearanceEffect

val FullScreenPlayerLandscapeRelatedGridMinCellWidth = 112.dp
val FullScreenPlayerLandscapeRelatedGridHorizontalSpacing = 18.dp
val FullScreenPlayerLandscapeRelatedGridVerticalSpacing = 24.dp
val FullScreenPlayerLandscapeRelatedGridMinCardWidth = 88.dp
val FullScreenPlayerLandscapeRelatedGridMaxCardWidth = 112.dp
val FullScreenPlayerLandscapeRelatedGridMinLogoTileSize = 84.dp
val FullScreenPlayerLandscapeRelatedGridMaxLogoTileSize = 106.dp
val FullScreenPlayerLandscapeRelatedPaneDividerWidth = 6.dp
val FullScreenPlayerLandscapeRelatedPaneDividerTouchWidth = 44.dp
val FullScreenPlayerLandscapeRelatedPaneDividerContentPadding = 54.dp
val FullScreenPlayerLandscapeRelatedPaneHandleSize = 38.dp
val FullScreenPlayerDismissDragThreshold = 152.dp

// Draws the image blurred behind the player; falls back to a plain color while
// disabled, for a blank URL, or when the image is empty or failed to load.
@Composable
fun CrossfadeBlurredBackground(
    model: String,
    modifier: Modifier,
    blurRadius: Dp,
    fallbackColor: Color,
    selfManaged: Boolean
) {
    // Returns before any image request is built, so no load starts for a blank URL or when
    // selfManaged is set.
    if (selfManaged || model.isBlank()) {
        Box(modifier = modifier.background(fallbackColor))
        return
    }
    val context = LocalContext.current
    val imageRequest = coil.request.ImageRequest.Builder(context)
        .data(model)
        .crossfade(420)
        .build()
    val painter = coil.compose.rememberAsyncImagePainter(
        model = imageRequest
    )
    // Loading also draws through the painter so the 420 ms crossfade can run when the image
    // arrives; Empty and Error states get the fallback color instead.
    when (painter.state) {
        is coil.compose.AsyncImagePainter.State.Success,
        is coil.compose.AsyncImagePainter.State.Loading -> {
            // Clipping comes before the blur so the blurred edges stay inside the modifier's
            // bounds.
            androidx.compose.foundation.Image(
                painter = painter,
                contentDescription = null,
                modifier = modifier
                    .clipToBounds()
                    .blur(blurRadius),
                contentScale = ContentScale.Crop,
            )
        }
        else -> {
            Box(modifier = modifier.background(fallbackColor))
        }
    }
}

// Light system bar icons over a transparent overlay while the full-screen player is shown.
@Composable
fun FullScreenPlayerSystemBars() {
    SystemBarAppearanceEffect(
        darkStatusIcons = false,
        darkNavigationIcons = false,
        navigationBarColor = Color.Transparent,
        1,
    )
}

/**
 * Icon size is required and independent of buttonSize, which falls back to the player's shared
 * action button size.
 */
@Composable
internal fun FullScreenPlayerToolButton(
    iconRes: Int,
    contentDescription: String,
    tint: Color,
    enabled: Boolean,
    onClick: () -> Unit,
    iconSize: Dp,
    modifier: Modifier = Modifier,
    buttonSize: Dp = FullScreenPlayerTokens.actionButtonSize,
) {

    AppIconActionButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        size = buttonSize,
        shape = CircleShape,
    ) {
        // Disabled icons replace the tint's alpha with a fixed 0.32 rather than scaling it, so a
        // tint at alpha 0.8 shows at 0.8 when enabled and 0.32 when disabled.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize),
            tint = tint.copy(alpha = if (enabled) tint.alpha else 0.32f),
        )
    }
}

@Composable
internal fun PlayerAmbientBackground(
    artwork: String,
    palette: FullScreenPlayerPalette,
    modifier: Modifier = Modifier,
    isPlaying: Boolean
) {
    BoxWithConstraints(modifier = modifier) {
        val density = LocalDensity.current
        // Brush offsets and radius are in pixels, so the dp constraints are converted first.
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }

        CrossfadeBlurredBackground(
            artwork,
            Modifier.matchParentSize(),
            48.dp,
            palette.bottom,
            isPlaying
        )
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            palette.top.copy(alpha = 0.96f),
                            palette.middle.copy(alpha = 0.9f),
                            palette.bottom
                        )
                    )
                )
        )
        // The glow centre sits at half width and 34% of height. For a 400 x 800 px box that is
        // (200, 272) with radius 328 px.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            palette.glow.copy(alpha = 0.28f),
                            Color.Transparent
                        ),
                        center = Offset(
                            x = widthPx * 0.5f,
                            y = heightPx * 0.34f
                        ),
                        radius = widthPx * 0.82f
                    )
                )
        )
        // This scrim darkens from 30% to 84% black towards the bottom, over the blurred artwork
        // and palette layers drawn before it.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.30f),
                            Color.Black.copy(alpha = 0.42f),
                            Color.Black.copy(alpha = 0.70f),
                            Color.Black.copy(alpha = 0.84f)
                        )
                    )
                )
        )
    }
}

@Composable
fun PlayerPrimaryPlayButton(
    isPlaying: Boolean,
    transportColor: Color,
    enabled: Boolean,
    size: Dp = FullScreenPlayerTokens.primaryPlayButtonSize,
    iconSize: Dp = FullScreenPlayerTokens.primaryPlayIconSize,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    AppIconActionButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        size = size,
        shape = CircleShape
    ) {
        Icon(
            painter = painterResource(
                id = if (isPlaying) R.drawable.ui_icon_pause_filled_24 else R.drawable.ui_icon_play_filled_24
            ),
            contentDescription = stringResource(
                if (isPlaying) R.string.player_pause_cd else R.string.player_play_cd
            ),
            modifier = Modifier.requiredSize(iconSize),
            tint = transportColor.copy(alpha = if (enabled) 0.98f else 0.52f)
        )
    }
}

@Composable
fun PlayerTransportButton(
    icon: Painter,
    contentDescription: String,
    enabled: Boolean,
    size: Dp = FullScreenPlayerTokens.transportButtonSize,
    iconSize: Dp = FullScreenPlayerTokens.transportIconSize,
    transportColor: Color = Color.White,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    mirrored: Boolean = false
) {
    AppIconActionButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        size = size,
        shape = CircleShape
    ) {
        Icon(
            painter = icon,
            contentDescription = contentDescription,
            modifier = Modifier
                .size(iconSize)
                .graphicsLayer {
                    // A negative scale flips the icon horizontally, so one drawable can serve both
                    // directions.
                    scaleX = if (mirrored) -1f else 1f
                },
            tint = transportColor.copy(alpha = if (enabled) transportColor.alpha else 0.32f)
        )
    }
}

internal fun Modifier.fullScreenPlayerSafeDismissDrag(
    listState: LazyListState,
    enabled: Boolean,
    onDismiss: () -> Unit
): Modifier = composed {
    if (!enabled) return@composed this

    val density = LocalDensity.current
    val dismissThresholdPx = with(density) {
        FullScreenPlayerDismissDragThreshold.toPx()
    }
    // The connection outlives recompositions, so it must read the latest onDismiss through this
    // state rather than capture the first lambda.
    val currentOnDismiss by rememberUpdatedState(newValue = onDismiss)
    var dragOffsetPx by remember { mutableFloatStateOf(0f) }
    // Rebuilt only when the list state or pixel threshold changes. A new onDismiss lambda does not
    // rebuild it, because the callback is read through currentOnDismiss.
    val nestedScrollConnection = remember(listState, dismissThresholdPx) {
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Downward drag left over at the top of the list counts towards dismissal
                if (available.y > 0f && !listState.canScrollBackward) {
                    dragOffsetPx += available.y
                    if (dragOffsetPx >= dismissThresholdPx) {
                        // Cleared before the callback, so further drag in the same gesture must
                        // cover the full threshold again before dismissing a second time.
                        dragOffsetPx = 0f
                        currentOnDismiss()
                    }
                } else {
                    // Any upward drag, or drag while the list can still scroll back, clears the
                    // count, so only a continuous pull at the top adds up.
                    dragOffsetPx = 0f
                }
                // Nothing is consumed, so the leftover scroll still reaches parent connections.
                return Offset.Zero
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                // Clearing at release keeps separate gestures from adding up towards one
                // dismissal.
                dragOffsetPx = 0f
                // Zero leaves the whole fling velocity to the list.
                return Velocity.Zero
            }
        }
    }

    nestedScroll(connection = nestedScrollConnection)
}

private class FullPlayerInteractiveDisposable(
    private val radioPlayerViewModel: RadioPlayerViewModel
) : DisposableEffectResult {
    /**
     * Clears the interactive flag whenever the effect leaves composition or restarts.
     */
    override fun dispose() {
        radioPlayerViewModel.setFullPlayerInteractive(false)
    }
}

/**
 * The full-screen player over the station playing now: logo, station and track, previous /
 * play-pause / next. Shown while RadioPlayerViewModel.isFullPlayerOpen holds (the host calls it,
 * e.g. after the bottom player bar's openFullPlayer); Close and Back dismiss it by hand.
 */
@Composable
fun FullScreenPlayerScreen(
    radioPlayerViewModel: RadioPlayerViewModel,
    modifier: Modifier = Modifier,
) {
    val app = LocalContext.current.applicationContext as PCRadioApp
    val station by radioPlayerViewModel.currentStation.collectAsState()
    val isPlaying by radioPlayerViewModel.isPlaying.collectAsState()
    val controller = remember(radioPlayerViewModel) { RadioPlayerPlaybackController(radioPlayerViewModel) }
    val navigationFactory = remember(app, controller) {
        PlayerStationNavigationViewModelFactory(
            app.database,
            app.stationRepository,
            controller,
            app.settingsRepository,
            app.playbackNavigationContextRepository
        )
    }
    val navViewModel: PlayerStationNavigationViewModel = viewModel(factory = navigationFactory)
    val navState by navViewModel.uiState.collectAsState()
    // Previous/next availability follows the current station.
    LaunchedEffect(station?.id) {
        navViewModel.refreshAvailability()
    }
    DisposableEffect(radioPlayerViewModel) {
        radioPlayerViewModel.setFullPlayerInteractive(true)
        FullPlayerInteractiveDisposable(radioPlayerViewModel)
    }
    val dismiss = {
        radioPlayerViewModel.recordFullPlayerManualDismissal()
        radioPlayerViewModel.closeFullPlayer(true)
    }
    BackHandler(onBack = dismiss)
    FullScreenPlayerSystemBars()

    val background = MaterialTheme.colorScheme.background
    val contentColor = MaterialTheme.colorScheme.onBackground
    val logoUrl = station?.logoUrl.orEmpty()
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(background)
            .testTag("fullscreen_player")
    ) {
        CrossfadeBlurredBackground(logoUrl, Modifier.matchParentSize(), 48.dp, background, false)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                FullScreenPlayerToolButton(
                    R.drawable.ui_icon_close_24,
                    stringResource(R.string.full_player_close),
                    contentColor,
                    true,
                    dismiss,
                    FullScreenPlayerTokens.actionIconVisualExtent,
                    Modifier.testTag("fullscreen_player_close")
                )
            }
            Spacer(Modifier.weight(1f))
            StationLogoImage(
                logoUrl = logoUrl,
                contentDescription = station?.name,
                modifier = Modifier.size(FullScreenPlayerTokens.primaryPlayButtonSize * 3),
                shape = RoundedCornerShape(16.dp)
            )
            Spacer(Modifier.height(24.dp))
            Text(
                text = (station?.name ?: "").ifBlank { stringResource(R.string.station_placeholder) },
                style = MaterialTheme.typography.headlineSmall,
                color = contentColor,
                maxLines = 2,
                modifier = Modifier.testTag("fullscreen_player_station")
            )
            Text(
                text = station?.currentTrackTitle?.takeIf { it.isNotBlank() } ?: stringResource(R.string.on_air),
                style = MaterialTheme.typography.bodyLarge,
                color = contentColor.copy(alpha = 0.72f),
                maxLines = 2
            )
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                PlayerTransportButton(
                    icon = painterResource(R.drawable.player_notification_prev),
                    contentDescription = stringResource(R.string.player_action_previous),
                    enabled = navState.isPreviousEnabled && !navState.isLoading,
                    transportColor = contentColor,
                    onClick = navViewModel::playPrevious
                )
                PlayerPrimaryPlayButton(
                    isPlaying = isPlaying,
                    transportColor = contentColor,
                    enabled = station != null,
                    onClick = radioPlayerViewModel::togglePlayPause
                )
                PlayerTransportButton(
                    icon = painterResource(R.drawable.player_notification_next),
                    contentDescription = stringResource(R.string.player_action_next),
                    enabled = navState.isNextEnabled && !navState.isLoading,
                    transportColor = contentColor,
                    onClick = navViewModel::playNext
                )
            }
            Spacer(Modifier.height(32.dp))
        }
    }
}
