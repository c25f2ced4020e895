/*
 * Renders the full-screen radio player, the sheets and dialogs it opens, and the color and size
 * helpers they use. FullScreenPlayerScreen collects the station, playback, volume, favourite and
 * navigation state from RadioPlayerViewModel and several view models. It derives a
 * FullScreenPlayerPalette from the station logo and passes colors resolved from that palette to
 * the background, artwork, transport row, volume scrubber, streams dialog and related-stations
 * sheet. Local boolean states owned by the screen decide which overlay is visible, and children
 * report back through callbacks that flip those states or call into the view models. The player
 * closes either through the manual dismiss lambda or through dismissForNavigation, which marks a
 * return before navigating. The resolve* functions only blend palette colors with lerp or compute
 * dp metrics, so they can be called outside composition.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.ui.components.BottomPlayerPlaybackActionsList
import com.garrorel.pcradio.ui.components.rememberDefaultBottomPlayerOverflowSheetColors
import com.garrorel.pcradio.ui.player.PlayerSimilarStationsSection
import com.garrorel.pcradio.ui.player.PlayerSimilarStationsViewModel
import com.garrorel.pcradio.ui.player.PlayerSimilarStationsViewModelFactory
import androidx.compose.foundation.clickable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.ui.semantics.Role
import com.garrorel.pcradio.ui.components.PlayerTrackSearchSheet
import com.garrorel.pcradio.ui.components.buildGoogleSearchUrl
import com.garrorel.pcradio.ui.components.buildSpotifySearchUrl
import com.garrorel.pcradio.ui.components.buildYouTubeSearchUrl
import com.garrorel.pcradio.ui.components.copyPlainTextToClipboard
import com.garrorel.pcradio.ui.components.createTopRoundedShape
import com.garrorel.pcradio.ui.components.StationInfoBottomSheet
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.components.rememberStationBroadcastHistoryAction
import com.garrorel.pcradio.ui.components.rememberStationShortcutAction
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModelFactory
import com.garrorel.pcradio.ui.components.openExternalUrl
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHost
import com.garrorel.pcradio.ui.components.rememberAddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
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
import com.garrorel.pcradio.player.resolveCurrentTrackArtworkUrl
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.StationLogoImage
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModel
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModelFactory
import com.garrorel.pcradio.ui.player.RadioPlayerPlaybackController
import com.garrorel.pcradio.ui.theme.SystemBarAppearanceEffect
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import com.garrorel.pcradio.ui.components.PlayerArtworkCard
import com.garrorel.pcradio.ui.theme.LocalAppDialogSurfaceColor
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.zIndex
import com.garrorel.pcradio.ui.rememberStableStatusBarPadding
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.AppLinearSlider
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.garrorel.pcradio.domain.player.StationStream
import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.BottomPlayerMenuIcon
import com.garrorel.pcradio.ui.components.BottomPlayerMenuItem
import com.garrorel.pcradio.ui.components.BottomPlayerOverflowSheetColors
import com.garrorel.pcradio.ui.components.BottomPlayerSecondaryActionsList
import com.garrorel.pcradio.ui.components.StationReactionCounters
import com.garrorel.pcradio.ui.components.appTvDialogInitialFocus
import com.garrorel.pcradio.ui.components.resolveUserStationStreamUrlLabel
import com.garrorel.pcradio.ui.components.showStationPlaybackReportFailureToast
import com.garrorel.pcradio.ui.components.showStationPlaybackReportResultToast
import com.garrorel.pcradio.ui.components.showVoteLimitToast
import com.garrorel.pcradio.ui.components.showVoteSuccessToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import kotlin.math.roundToInt
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.lerp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.luminance
import kotlin.ranges.coerceAtLeast
import com.garrorel.pcradio.domain.player.CreateStationListPlaybackContextUseCase
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.ui.player.PlayerFavoriteStationsViewModel
import com.garrorel.pcradio.ui.player.PlayerFavoriteStationsViewModelFactory
import com.garrorel.pcradio.ui.player.PlayerHistoryStationsViewModel
import com.garrorel.pcradio.ui.player.PlayerHistoryStationsViewModelFactory
import com.garrorel.pcradio.ui.player.PlayerRecentStationsSection
import com.garrorel.pcradio.ui.player.PlayerSimilarStationsUiState
import com.garrorel.pcradio.ui.player.PlayerStationCarousel
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import com.garrorel.pcradio.ui.components.AppScrollableTabs
import com.garrorel.pcradio.ui.components.AppTabItem
import com.garrorel.pcradio.ui.components.AppTabsColors
import com.garrorel.pcradio.ui.components.AppTabsVariant
import com.garrorel.pcradio.ui.components.BottomSheetMenuTextTokens
import com.garrorel.pcradio.ui.theme.forWindow
import androidx.compose.ui.platform.LocalConfiguration

/**
 * Layout sizes for the landscape related-stations pane. The pane and divider below read the
 * divider, touch-width, content-padding and handle sizes. Content starts 54dp from the pane's
 * start edge, 10dp past the divider's 44dp touch strip, so the strip does not overlap the content.
 */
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
/**
 * Downward overscroll, in dp, that fullScreenPlayerSafeDismissDrag must collect at the top of the
 * list before it dismisses. It is turned into pixels with the current density; for example, 152dp
 * at density 2.0 is 304px.
 */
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
    // In this branch no image request is built at all. The modifier still sizes the box, and only
    // the fallback color is painted.
    if (selfManaged || model.isBlank()) {
        Box(modifier = modifier.background(fallbackColor))
        return
    }
    val context = LocalContext.current
    // crossfade(420) makes Coil fade the loaded image in over 420 ms instead of drawing it at
    // once.
    val imageRequest = coil.request.ImageRequest.Builder(context)
        .data(model)
        .crossfade(420)
        .build()
    // The painter is remembered across recompositions, and its state changes as the request
    // progresses. Each change recomposes this function and re-evaluates the when below.
    val painter = coil.compose.rememberAsyncImagePainter(
        model = imageRequest
    )
    // Loading is grouped with Success, so the Image node is already composed while the request
    // runs and the same node shows the result when it arrives.
    when (painter.state) {
        is coil.compose.AsyncImagePainter.State.Success,
        is coil.compose.AsyncImagePainter.State.Loading -> {
            // clipToBounds comes before blur, so the blurred edges are cut at the box instead of
            // bleeding past it. Crop fills the box whatever the image's aspect ratio.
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
 * Circular icon button used by the top bar and by the transport row's grid and more buttons. A
 * disabled button keeps its tint color but drops to 0.32 alpha. An enabled one keeps the tint's
 * own alpha, so callers can pass a tint that is already faded, as the screen does with 0.65.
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
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize),
            tint = tint.copy(alpha = if (enabled) tint.alpha else 0.32f),
        )
    }
}

/**
 * Full-bleed backdrop made of four layers, each filling the parent: the blurred logo, a palette
 * gradient, a radial glow and a black scrim. They are drawn in declaration order, so each later
 * layer tints the ones beneath it.
 */
@Composable
internal fun PlayerAmbientBackground(
    artwork: String,
    palette: FullScreenPlayerPalette,
    modifier: Modifier = Modifier,
    isPlaying: Boolean
) {
    // BoxWithConstraints exposes the measured size, so the radial glow can be positioned and sized
    // in pixels relative to it.
    BoxWithConstraints(modifier = modifier) {
        val density = LocalDensity.current
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }

        // Uses a 48dp blur with palette.bottom as the fallback color, so a missing or failed image
        // blends into the bottom stop of the gradient above it.
        CrossfadeBlurredBackground(
            artwork,
            Modifier.matchParentSize(),
            48.dp,
            palette.bottom,
            false
        )
        // Palette gradient from top to bottom. The top and middle stops are slightly translucent
        // (0.96 and 0.9 alpha), so a little of the blurred image shows through.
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
        // The glow is centered horizontally at 34% of the height, with a radius of 82% of the
        // width. For example, a 1080×2400 px box gives a center of (540, 816) and a radius of
        // 885.6 px, fading from the glow color at 0.28 alpha to transparent.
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
        // Black scrim that darkens toward the bottom, from 0.30 to 0.84 alpha. It keeps the white
        // station text and controls in the lower half readable whatever the palette.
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

/**
 * Large round play/pause button. The icon and its content description both switch on isPlaying, so
 * the description names the action a tap takes. requiredSize holds the icon at iconSize even when
 * the button's content constraints are smaller. Disabling fades the tint to 0.52 alpha.
 */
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

/**
 * Round transport button with a painter supplied by the caller. mirrored flips the icon
 * horizontally, so one arrow drawable serves both previous and next. A disabled button fades the
 * tint to 0.32 alpha.
 */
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
                    // A negative scaleX mirrors the drawing around the layer's center, so the icon
                    // stays in place. Only drawing is flipped; layout and the touch area are
                    // unchanged.
                    scaleX = if (mirrored) -1f else 1f
                },
            tint = transportColor.copy(alpha = if (enabled) transportColor.alpha else 0.32f)
        )
    }
}

/**
 * Adds a nested-scroll listener that turns a downward drag left over once the list has reached its
 * top into a dismiss. It never consumes scroll or fling, so the list scrolls as usual. It only
 * hears nested scrollables beneath the node it is applied to.
 */
internal fun Modifier.fullScreenPlayerSafeDismissDrag(
    listState: LazyListState,
    enabled: Boolean,
    onDismiss: () -> Unit
): Modifier = composed {
    // Inside composed, this is the empty Modifier the factory runs on, so returning it adds no
    // behavior.
    if (!enabled) return@composed this

    val density = LocalDensity.current
    // The threshold is converted to pixels with the current density. The connection below is
    // rebuilt when that value changes.
    val dismissThresholdPx = with(density) {
        FullScreenPlayerDismissDragThreshold.toPx()
    }
    // rememberUpdatedState lets the long-lived connection call the latest onDismiss without being
    // rebuilt when the caller passes a new lambda.
    val currentOnDismiss by rememberUpdatedState(newValue = onDismiss)
    // Collected leftover downward scroll, in pixels. It is remembered outside the connection
    // object, so the running total survives a rebuilt connection.
    var dragOffsetPx by remember { mutableFloatStateOf(0f) }
    // Keyed on the list state and the pixel threshold, so a different list or density gives a
    // connection that reads the new values.
    val nestedScrollConnection = remember(listState, dismissThresholdPx) {
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Downward drag left over at the top of the list counts towards dismissal
                if (available.y > 0f && !listState.canScrollBackward) {
                    // Example at density 2.75: the threshold is 418 px. Leftovers of 150, 150 and
                    // 150 px sum to 450, so the third one dismisses.
                    dragOffsetPx += available.y
                    if (dragOffsetPx >= dismissThresholdPx) {
                        // The total is cleared before the callback, so further leftovers in the
                        // same gesture start from zero again instead of dismissing on the next
                        // event.
                        dragOffsetPx = 0f
                        currentOnDismiss()
                    }
                } else {
                    // Any upward movement, or a downward one while the list can still scroll back,
                    // restarts the count. Only an unbroken pull at the top can reach the
                    // threshold.
                    dragOffsetPx = 0f
                }
                // Returning zero consumes nothing, leaving the leftover for any outer
                // nested-scroll parents.
                return Offset.Zero
            }

            /**
             * A fling clears the total, so momentum never adds to a later pull. Zero velocity is
             * consumed, so the fling still reaches the list.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                dragOffsetPx = 0f
                return Velocity.Zero
            }
        }
    }

    nestedScroll(connection = nestedScrollConnection)
}

/**
 * DisposableEffectResult whose dispose clears the interactive flag. Returned from the screen's
 * DisposableEffect, it pairs the true set on entry with a false on exit. This also happens when
 * the effect restarts for another view model, because the old instance disposes with the old
 * model.
 */
private class FullPlayerInteractiveDisposable(
    private val radioPlayerViewModel: RadioPlayerViewModel
) : DisposableEffectResult {
    override fun dispose() {
        radioPlayerViewModel.setFullPlayerInteractive(false)
    }
}

/**
 * The full-screen player over the station playing now: top bar, artwork, station and track with
 * previous / next (the track opens web search and copy), the transport row (volume, play-pause,
 * favourite; a long press adds to a folder), the volume scrubber and, from the stations button, a
 * sheet of related stations (recent, similar, favourites).
 * Shown while RadioPlayerViewModel.isFullPlayerOpen holds (the host calls it, e.g. after the bottom
 * player bar's openFullPlayer); the top bar's back and Back dismiss it by hand.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FullScreenPlayerScreen(
    radioPlayerViewModel: RadioPlayerViewModel,
    navigate: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Requires the application to be PCRadioApp, which supplies the database, repositories and API
    // used to build the view-model factories below.
    val app = LocalContext.current.applicationContext as PCRadioApp
    val context = LocalContext.current
    val station by radioPlayerViewModel.currentStation.collectAsState()
    val trackArtworks by radioPlayerViewModel.trackArtworkState.collectAsState()
    // The current track's art, as the bottom player resolves it; null keeps the station logo.
    val coverArtUrl = resolveCurrentTrackArtworkUrl(station, trackArtworks)
    val isPlaying by radioPlayerViewModel.isPlaying.collectAsState()
    val isMuted = radioPlayerViewModel.isMuted.collectAsState()
    val volume = radioPlayerViewModel.musicVolumeFraction.collectAsState()
    // The playback controller is kept per RadioPlayerViewModel and handed to the navigation
    // factory, so previous and next drive the same player.
    val controller = remember(radioPlayerViewModel) { RadioPlayerPlaybackController(radioPlayerViewModel) }
    // viewModel returns the stored instance for the class when one exists, so the factory is used
    // only on first creation. Remembering it avoids building a new factory on every recomposition.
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
    // The same instance the root screen and the bottom bar use: view models are kept per class.
    val favoritesViewModel: FavoriteStationsViewModel = viewModel(
        factory = FavoriteStationsViewModelFactory(
            app,
            app.database,
            remember(app) { RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository) },
        )
    )
    // favoriteIds drives the heart state and the favourites tab. folders feeds the add-to-folder
    // dialog that a long press on the heart opens.
    val favoriteIds by favoritesViewModel.favoriteIds.collectAsState()
    val folders by favoritesViewModel.folders.collectAsState()
    // The folder dialog host is opened by the heart's long press with a station id.
    // AddToFavoritesFolderDialogHost renders it after the main layout.
    val folderDialogHost = rememberAddToFavoritesFolderDialogHostState(favoritesViewModel, app.api)
    // Overlay flags owned by this screen. They use remember, not rememberSaveable, so recreating
    // the composition closes these overlays.
    val volumeScrubberOpen = remember { mutableStateOf(false) }
    val trackMenuOpen = remember { mutableStateOf(false) }
    val stationsSheetOpen = remember { mutableStateOf(false) }
    val moreSheetOpen = remember { mutableStateOf(false) }
    val streamsDialogOpen = remember { mutableStateOf(false) }
    // The station info sheet of the More sheet's About item; its header is set before the details
    // load. View models are kept per class, so this is the root screen's instance.
    val stationInfoViewModel: StationInfoViewModel = viewModel(factory = StationInfoViewModelFactory(app.stationRepository))
    val stationInfoState by stationInfoViewModel.uiState.collectAsState()
    // Non-null while the station info sheet is shown. Setting it opens the sheet and clearing it
    // closes the sheet.
    val stationInfoHeader = remember { mutableStateOf<StationInfoSheetHeader?>(null) }
    // Scope tied to this composition. Votes and playback reports launched from the More sheet run
    // in it and are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val similarFactory = remember(app) { PlayerSimilarStationsViewModelFactory(app.stationRepository) }
    val similarViewModel: PlayerSimilarStationsViewModel = viewModel(factory = similarFactory)
    val similarState by similarViewModel.uiState.collectAsState()
    // Previous/next availability follows the current station.
    LaunchedEffect(station?.id) {
        // Restarts on every change of station id, including a change to null. It refreshes the
        // previous/next availability and the similar-stations list for the new id together.
        navViewModel.refreshAvailability()
        similarViewModel.refreshIfNeeded(station?.id, null)
    }
    DisposableEffect(radioPlayerViewModel) {
        // Marks the player interactive while this composable is on screen.
        // FullPlayerInteractiveDisposable turns the flag off when the screen leaves or the view
        // model changes.
        radioPlayerViewModel.setFullPlayerInteractive(true)
        FullPlayerInteractiveDisposable(radioPlayerViewModel)
    }
    // The manual dismissal is recorded before the player closes. The top bar's back button and
    // system Back share this one lambda.
    val dismiss = {
        radioPlayerViewModel.recordFullPlayerManualDismissal()
        radioPlayerViewModel.closeFullPlayer(true)
    }
    BackHandler(onBack = dismiss)
    FullScreenPlayerSystemBars()

    // The palette and background come from the station logo, not the track artwork, so colors
    // change only with the station. A null station gives an empty URL and the theme-derived
    // fallback palette.
    val logoUrl = station?.logoUrl.orEmpty()
    val palette = rememberFullScreenPlayerPalette(
        logoUrl,
        MaterialTheme.colorScheme.surface,
        MaterialTheme.colorScheme.primary
    )
    // controlTone is the light icon tone. At 0.65 alpha it also tints the arrows and the secondary
    // transport buttons.
    val controlTone = resolveFullScreenPlayerTransportIconColor(palette)
    val actionColors = resolveFullScreenPlayerActionRowColors(palette, MaterialTheme.colorScheme.primary)
    // Comparing to true makes a null station count as not favourite.
    val isFavorite = station?.let { favoriteIds.contains(it.id) } == true
    // trackQuery is null for a missing or blank title. It gates both the tap on the track line and
    // the search sheet, while trackTitle shows the on-air text in its place.
    val trackQuery = station?.currentTrackTitle?.takeIf { it.isNotBlank() }
    val trackTitle = trackQuery ?: stringResource(R.string.on_air)
    Box(
        modifier = modifier
            .fillMaxSize()
            .testTag("fullscreen_player")
    ) {
        PlayerAmbientBackground(logoUrl, palette, Modifier.matchParentSize(), isPlaying)
        // Navigation-bar padding keeps the bottom controls clear of the system bar. The top bar
        // pads for the status bar itself.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            FullScreenPlayerTopBar(
                onBackClick = dismiss,
                backActionModifier = Modifier.testTag("fullscreen_player_close"),
                backContentDescription = stringResource(R.string.full_player_close),
                contentColor = controlTone,
            )
            // This spacer and the one after the artwork have equal weights, so they split the free
            // height evenly and center the artwork between the top bar and the controls.
            Spacer(Modifier.weight(1f))
            // showCoverArt follows whether an artwork URL resolved. The current track title is
            // passed along as coverArtPlaybackKey.
            FullScreenPlayerMediaSlot(
                stationId = station?.id,
                stationLogoUrl = logoUrl,
                coverArtUrl = coverArtUrl,
                showCoverArt = coverArtUrl != null,
                contentDescription = stringResource(R.string.player_station_logo_cd),
                coverArtPlaybackKey = station?.currentTrackTitle,
                glowColor = palette.glow,
                panelColor = resolveFullScreenPlayerArtworkContainerColor(palette),
                panelCornerRadius = AppCornerRadiusTokens.surface,
            )
            Spacer(Modifier.weight(1f))
            // Station row: previous arrow, a weighted middle column with the name and track lines,
            // then the next arrow.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppSpacingTokens.content),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Previous is enabled only when a station exists, a previous entry is available,
                // and no navigation load is running.
                PlayerTransportButton(
                    painterResource(R.drawable.ui_icon_arrow_left_24),
                    stringResource(R.string.previous_station_cd),
                    station != null && navState.isPreviousEnabled && !navState.isLoading,
                    FullScreenPlayerTokens.transportButtonSize,
                    FullScreenPlayerTokens.compactTransportIconSize,
                    controlTone.copy(alpha = 0.65f),
                    { navViewModel.playPrevious() },
                )
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null or blank name shows the placeholder string. The name stays on one
                    // line and ends in an ellipsis when it is too long.
                    Text(
                        text = (station?.name ?: "").ifBlank { stringResource(R.string.station_placeholder) },
                        modifier = Modifier.testTag("fullscreen_player_station"),
                        color = Color.White,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.appDiscoveryTypography.sectionTitle
                    )
                    Spacer(Modifier.height(FullScreenPlayerTokens.portraitTitleToTrackSpacing))
                    // The track line is clickable only when a real title exists. A tap sets the
                    // flag that opens the track search sheet further down.
                    Text(
                        text = trackTitle,
                        modifier = Modifier
                            .testTag("fullscreen_player_track_search")
                            .clickable(
                                enabled = trackQuery != null,
                                onClickLabel = stringResource(R.string.player_menu_track_on_air),
                                role = Role.Button,
                                onClick = { trackMenuOpen.value = true }
                            ),
                        color = Color.White.copy(alpha = 0.78f),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.appDiscoveryTypography.cardBody
                    )
                }
                // Next reuses the left arrow drawable, mirrored horizontally, with the same
                // enabling rules on the next entry.
                PlayerTransportButton(
                    painterResource(R.drawable.ui_icon_arrow_left_24),
                    stringResource(R.string.next_station_cd),
                    station != null && navState.isNextEnabled && !navState.isLoading,
                    FullScreenPlayerTokens.transportButtonSize,
                    FullScreenPlayerTokens.compactTransportIconSize,
                    controlTone.copy(alpha = 0.65f),
                    { navViewModel.playNext() },
                    mirrored = true
                )
            }
            Spacer(Modifier.height(FullScreenPlayerTokens.portraitTrackToTransportSpacing))
            // While open, the scrubber is inserted above the transport row and pushes it down. The
            // volume button toggles it.
            if (volumeScrubberOpen.value) {
                // Slider moves set the player volume fraction directly. The mute button toggles
                // mute and needs the context.
                FullScreenVolumeScrubber(
                    volume.value,
                    isMuted.value,
                    resolveFullScreenPlayerSpectrumColor(palette),
                    resolveFullScreenVolumeScrubberColors(palette),
                    { radioPlayerViewModel.setPlayerVolumeFraction(it) },
                    { radioPlayerViewModel.toggleMute(context) },
                    Modifier.padding(horizontal = AppSpacingTokens.content)
                )
                Spacer(Modifier.height(AppSpacingTokens.content))
            }
            // Arguments are positional, in this order: the play icon color, enabled when a station
            // exists, the muted flag (which selects the muted volume icon), the scrubber toggle,
            // the favourite slot content, the faded tint, and then the stations, play/pause and
            // more callbacks.
            FullScreenPrimaryTransportControls(
                isPlaying,
                resolveFullScreenPlayerPlayButtonContentColor(palette),
                station != null,
                isMuted.value,
                { volumeScrubberOpen.value = !volumeScrubberOpen.value },
                {
                    FullScreenPlayerCompactActionsRow(
                        isFavorite,
                        false,
                        station != null,
                        actionColors,
                        {
                            // The station is read into a local, so the null check and the id use
                            // the same value.
                            val current = station
                            if (current != null) {
                                // A favourite goes through removeFromFavoritesEverywhere, and
                                // anything else through addToFavorites. Both calls receive the app
                                // API.
                                if (isFavorite) {
                                    favoritesViewModel.removeFromFavoritesEverywhere(current.id, app.api)
                                } else {
                                    favoritesViewModel.addToFavorites(current.id, api = app.api)
                                }
                            }
                        },
                        Modifier,
                        { station?.let { folderDialogHost.open(it.id) } },
                    )
                },
                controlTone.copy(alpha = 0.65f),
                { stationsSheetOpen.value = true },
                radioPlayerViewModel::togglePlayPause,
                {
                    // Opening the More sheet also closes the volume scrubber.
                    volumeScrubberOpen.value = false
                    moreSheetOpen.value = true
                },
                modifier = Modifier.padding(horizontal = AppSpacingTokens.content),
                playButtonModifier = Modifier.testTag("fullscreen_player_play_pause"),
            )
            Spacer(Modifier.height(FullScreenPlayerTokens.portraitTrackToTransportSpacing))
        }
    }
    AddToFavoritesFolderDialogHost(folderDialogHost, folders)
    if (streamsDialogOpen.value) {
        // Picking a stream and dismissing both close the dialog; only another stream than the
        // active one is switched to.
        FullScreenPlayerStreamsDialog(
            streams = station?.streams.orEmpty(),
            currentPlayingStreamIndex = station?.activeStreamIndex,
            isPlaying = isPlaying,
            palette = palette,
            iconTintColor = controlTone,
            onSelectStream = { index ->
                if (station?.activeStreamIndex != index) radioPlayerViewModel.selectStationStream(index)
                streamsDialogOpen.value = false
            },
            onDismiss = { streamsDialogOpen.value = false },
        )
    }
    // The related-stations sheet uses the palette's dialog container color. Dismissing it only
    // clears its flag.
    if (stationsSheetOpen.value) {
        ModalBottomSheet(
            onDismissRequest = { stationsSheetOpen.value = false },
            containerColor = resolveFullScreenPlayerDialogContainerColor(palette),
        ) {
            // The similar view model and its state come from this screen, so the sheet shows the
            // list that was already refreshed for the current station.
            FullScreenPlayerRelatedStations(
                app,
                radioPlayerViewModel,
                station,
                favoriteIds,
                similarViewModel,
                similarState,
                modifier = Modifier.padding(bottom = AppSpacingTokens.section),
            )
        }
    }
    // The More sheet lists the station actions first and the playback actions after them. Both use
    // the default overflow sheet colors.
    if (moreSheetOpen.value) {
        val sheetColors = rememberDefaultBottomPlayerOverflowSheetColors()
        ModalBottomSheet(
            onDismissRequest = { moreSheetOpen.value = false },
            containerColor = sheetColors.containerColor,
        ) {
            // Positional callbacks: streams, dismiss, and About. Streams is null unless the
            // station has at least two streams; one stream gives (true, false) and therefore null.
            // About is null for user stations.
            FullScreenPlayerMoreSheetStationActions(
                station,
                scope,
                sheetColors,
                { moreSheetOpen.value = false; streamsDialogOpen.value = true }
                    .takeIf { resolveFullScreenPlayerCanShowStreamSelector(station?.streams.orEmpty().isNotEmpty(), station?.streams.orEmpty().size > 1) },
                { moreSheetOpen.value = false },
                station?.takeIf { !UserStationPlaybackIds.isUserStationPlayerId(it.id) }?.let { current ->
                    {
                        // The More sheet is closed before the info sheet opens, so the two modal
                        // sheets are not shown together.
                        moreSheetOpen.value = false
                        stationInfoHeader.value = StationInfoSheetHeader(current.name, current.logoUrl)
                        stationInfoViewModel.loadStationInfo(current.id)
                    }
                },
            )
            // No volume callback is given here. The equalizer, sleep timer and alarm actions each
            // close the sheet and then leave through dismissForNavigation.
            BottomPlayerPlaybackActionsList(
                onVolumeClick = null,
                onEqualizerClick = { openEqualizerFromSheet(moreSheetOpen, navigate, radioPlayerViewModel) },
                onSleepTimerClick = {
                    moreSheetOpen.value = false
                    dismissForNavigation(radioPlayerViewModel) { navigate("sleep_timer") }
                },
                // A new alarm with this station as its secondary one.
                onAlarmClick = station?.let { current ->
                    {
                        moreSheetOpen.value = false
                        // The station id goes into the route's query, for example
                        // alarm_edit/new?secondaryStationId=42.
                        dismissForNavigation(radioPlayerViewModel) { navigate("alarm_edit/new?secondaryStationId=" + current.id) }
                    }
                },
                colors = sheetColors,
                modifier = Modifier.fillMaxWidth().padding(bottom = AppSpacingTokens.section),
            )
        }
    }
    // Dismissing clears the header, which removes the sheet, and resets the view model before the
    // next load.
    stationInfoHeader.value?.let { header ->
        StationInfoBottomSheet(
            header = header,
            uiState = stationInfoState,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            onDismiss = {
                stationInfoHeader.value = null
                stationInfoViewModel.reset()
            },
        )
    }
    // The sheet needs both the flag and a non-null title. The search URLs are built from the exact
    // title text.
    if (trackMenuOpen.value && trackQuery != null) {
        // The clipboard entry is labelled with the app name and holds the title unchanged.
        PlayerTrackSearchSheet(
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            shape = createTopRoundedShape(MaterialTheme.shapes.extraLarge),
            onDismiss = { trackMenuOpen.value = false },
            trackTitle = trackQuery,
            onSearchYouTube = { openExternalUrl(context, buildYouTubeSearchUrl(trackQuery)) },
            onSearchGoogle = { openExternalUrl(context, buildGoogleSearchUrl(trackQuery)) },
            onSearchSpotify = { openExternalUrl(context, buildSpotifySearchUrl(trackQuery)) },
            onCopyToClipboard = {
                copyPlainTextToClipboard(context, context.getString(R.string.app_name), trackQuery)
            },
        )
    }
}

// Closes the overflow sheet, dismisses the player and then navigates to the equalizer.
private fun openEqualizerFromSheet(
    sheetOpenState: MutableState<Boolean>,
    navigate: (String) -> Unit,
    model: RadioPlayerViewModel,
) {
    // The sheet flag is cleared first, so the sheet is gone before the player closes.
    sheetOpenState.value = false
    dismissForNavigation(model) { navigate("equalizer") }
}

// Closes the player for a navigation, marking it to reopen once the screen opened over it is left
// (the first commit's dismissForNavigation, without the slide-out this screen does not have).
private fun dismissForNavigation(model: RadioPlayerViewModel, beforeDismiss: () -> Unit) {
    // Order matters here: the return is marked first, the navigation runs next, and the player
    // closes last. This path closes with false, while the manual dismiss records a dismissal and
    // closes with true.
    model.prepareReturnToFullPlayerOnce()
    beforeDismiss()
    model.closeFullPlayer(false)
}

/**
 * Identity extension lambda that returns its receiver unchanged. The one below behaves the same
 * way.
 */
private val fullScreenPlayerAdaptiveContentLayoutIdentity: Int.() -> Int = { this }

private val fullScreenPlayerAdaptiveContentLayoutIdentity2: Int.() -> Int = { this }

/**
 * Always reports collapse, meaning false, through the given callback.
 */
private fun fullScreenPlayerAdaptiveContentLayoutCollapse(onExpandedChange: (Boolean) -> Unit) {
    onExpandedChange(false)
}

/**
 * Fills the height with a tap handler and a collapse watcher over the content. The content is
 * inset past the divider, which is drawn at the start edge.
 */
@Composable
private fun AnimatedVisibilityScope.fullScreenPlayerAdaptiveContentLayoutPane(
    onPaneClick: (Offset) -> Unit,
    onExpandedChange: (Boolean) -> Unit,
    dividerColor: Color,
    dividerContainerColor: Color,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .pointerInput(onPaneClick) {
                detectTapGestures(onTap = onPaneClick)
            }
            .pointerInput(Unit) {
                // Watches every event in the Initial pass, before the Main pass in which
                // descendants and tap detectors normally react.
                awaitPointerEventScope {
                    while (true) {
                        val down = awaitPointerEvent(PointerEventPass.Initial)
                        // Only an event whose changes were all consumed before this handler saw
                        // them triggers a collapse. Any other event is skipped, and the loop waits
                        // for the next one.
                        if (!down.changes.all { it.isConsumed }) {
                            continue
                        }

                        // Collapse is reported once per such gesture. The inner loop then keeps
                        // the rest of the gesture away from everything else.
                        onExpandedChange(false)
                        // Swallow the rest of this gesture until every pointer is released.
                        while (true) {
                            val event = awaitPointerEvent(PointerEventPass.Initial)
                            event.changes.forEach { change ->
                                if (change.pressed) {
                                    // Consuming in the Initial pass hides each press from the
                                    // children and from this node's tap detector in the Main pass.
                                    change.consume()
                                }
                            }
                            // The gesture is over once no pointer is pressed. The outer loop then
                            // waits for the next fully consumed event.
                            if (event.changes.all { !it.pressed }) {
                                break
                            }
                        }
                    }
                }
            }
            .testTag("fullscreen_player_landscape_related_scroll"),
    ) {
        // The content is inset by the 54dp divider content padding, which clears the divider's
        // 44dp strip.
        Box(
            modifier = Modifier
                .matchParentSize()
                .padding(
                    start = FullScreenPlayerLandscapeRelatedPaneDividerContentPadding,
                ),
        ) {
            content()
        }
        // The divider's handle always reports expanded = true.
        FullScreenPlayerLandscapeRelatedPaneDivider(
            dividerColor,
            dividerContainerColor,
            { onExpandedChange(true) },
            Modifier
                .align(Alignment.CenterStart),
        )
    }
}

/**
 * Stacks the artwork and the controls, with the portrait spacing between them. The controls get
 * full width with content padding, centered alignment, centered text, and true as the last
 * argument.
 */
@Composable
private fun fullScreenPlayerAdaptiveContentLayoutBody(
    artworkArea: @Composable () -> Unit,
    controlsArea: @Composable (
        Modifier,
        Alignment.Horizontal,
        TextAlign,
        Boolean,
    ) -> Unit,
) {
    artworkArea()
    Spacer(Modifier.height(FullScreenPlayerTokens.portraitMediaToControlsSpacing))
    controlsArea(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacingTokens.content),
        Alignment.CenterHorizontally,
        TextAlign.Center,
        true,
    )
}

/**
 * Centers the single favourite button across the full width. The button is enabled only when
 * canToggleFavorite is true and isBusy is false. The active favourite color is used only while the
 * station is a favourite.
 */
@Composable
internal fun FullScreenPlayerCompactActionsRow(
    isFavorite: Boolean,
    isBusy: Boolean,
    canToggleFavorite: Boolean,
    colors: FullScreenPlayerActionRowColors,
    onFavoriteClick: () -> Unit,
    modifier: Modifier = Modifier,
    onToggleFavoriteLongClick: (() -> Unit)? = null,
    favoriteButtonModifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        FullScreenPlayerFavoriteButton(
            isFavorite = isFavorite,
            tint = if (isFavorite) {
                colors.activeFavoriteColor
            } else {
                colors.iconColor
            },
            enabled = canToggleFavorite && !isBusy,
            onClick = onFavoriteClick,
            onLongClick = onToggleFavoriteLongClick,
            modifier = favoriteButtonModifier,
        )
    }
}

/**
 * Heart button: the filled icon and the remove description for a favourite, the outline icon and
 * the add description otherwise. The long press is passed through; in the screen it opens the
 * folder dialog. Disabling fades the whole button to 0.42 alpha, and the outline icon is drawn at
 * 0.88 of the tint's alpha.
 */
@Composable
fun FullScreenPlayerFavoriteButton(
    isFavorite: Boolean,
    tint: Color,
    enabled: Boolean,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    AppIconActionButton(
        onClick = onClick,
        enabled = enabled,
        size = FullScreenPlayerTokens.actionButtonSize,
        shape = CircleShape,
        onLongClick = onLongClick,
        modifier = modifier.alpha(if (enabled) 1f else 0.42f),
    ) {
        Icon(
            painter = painterResource(
                if (isFavorite) {
                    R.drawable.ui_icon_favorite_filled_24
                } else {
                    R.drawable.ui_icon_favorite_24
                }
            ),
            contentDescription = stringResource(
                if (isFavorite) {
                    R.string.remove_from_favorites_cd
                } else {
                    R.string.add_to_favorites_cd
                }
            ),
            modifier = Modifier.size(FullScreenPlayerTokens.favoriteActionIconSize),
            tint = if (isFavorite) {
                tint
            } else {
                tint.copy(alpha = 0.88f)
            },
        )
    }
}

/**
 * Wraps dialog content in a dark Material scheme whose background and surface are the palette's
 * dialog color, keeping the outer theme's primary. The same color is published through
 * LocalAppDialogSurfaceColor for components that read it directly. Colors not set here take
 * darkColorScheme defaults.
 */
@Composable
internal fun FullScreenPlayerFolderDialogTheme(
    palette: FullScreenPlayerPalette,
    content: @Composable () -> Unit
) {
    val containerColor = resolveFullScreenPlayerDialogContainerColor(palette)
    val colorScheme = darkColorScheme(
        primary = MaterialTheme.colorScheme.primary,
        background = containerColor,
        surface = containerColor
    )
    CompositionLocalProvider(LocalAppDialogSurfaceColor provides containerColor) {
        MaterialTheme(
            colorScheme = colorScheme,
            content = content
        )
    }
}

/**
 * Artwork with a glow behind it. The radial disk is 32dp larger than the artwork, so 16dp of glow
 * extends past each side before the 22dp blur. The square card casts a shadow shaped with its own
 * corner radius. stationId keys the card, and showCoverArt is passed to PlayerArtworkCard as
 * hasArtwork.
 */
@Composable
fun FullScreenPlayerHeroArtwork(
    stationId: Int?,
    stationLogoUrl: String,
    coverArtUrl: String?,
    showCoverArt: Boolean,
    contentDescription: String,
    coverArtPlaybackKey: String?,
    glowColor: Color,
    panelColor: Color,
    panelCornerRadius: Dp,
    artworkSize: Dp = FullScreenPlayerTokens.artworkExpandedHeight,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(artworkSize + 32.dp)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            glowColor.copy(alpha = 0.34f),
                            Color.Transparent
                        )
                    ),
                    shape = CircleShape
                )
                .blur(22.dp)
        )
        PlayerArtworkCard(
            key = stationId,
            logoUrl = stationLogoUrl,
            artworkUrl = coverArtUrl,
            hasArtwork = showCoverArt,
            logoDescription = contentDescription,
            artworkDescription = coverArtPlaybackKey,
            aspectRatio = 1f,
            logoHeight = artworkSize,
            artworkHeight = artworkSize,
            placeholderColor = panelColor,
            cornerRadius = panelCornerRadius,
            modifier = Modifier.shadow(
                elevation = FullScreenPlayerTokens.artworkShadowElevation,
                shape = RoundedCornerShape(panelCornerRadius)
            )
        )
    }
}
/**
 * Divider at the pane's start. A 44dp-wide touch column holds a 6dp rounded line at 0.28 alpha,
 * with the 38dp toggle handle centered over it. The handle is always in its not-collapsed form
 * here.
 */
@Composable
private fun FullScreenPlayerLandscapeRelatedPaneDivider(
    surfaceColor: Color,
    collapseIconTint: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxHeight()
            .width(FullScreenPlayerLandscapeRelatedPaneDividerTouchWidth)
            .testTag("fullscreen_player_landscape_related_divider"),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(FullScreenPlayerLandscapeRelatedPaneDividerWidth)
                .clip(RoundedCornerShape(percent = 50))
                .background(surfaceColor.copy(alpha = 0.28f))
                .align(Alignment.Center)
        )
        FullScreenPlayerLandscapeRelatedPaneToggleButton(
            collapsed = false,
            surfaceColor = surfaceColor,
            collapseIconTint = collapseIconTint,
            onClick = onClick,
            modifier = Modifier.testTag("fullscreen_player_landscape_related_collapse")
        )
    }
}

/**
 * Round handle whose icon and description follow collapsed. When collapsed it shows the left arrow
 * and the show description; otherwise it shows the right chevron and the hide description.
 */
@Composable
private fun FullScreenPlayerLandscapeRelatedPaneToggleButton(
    collapsed: Boolean,
    surfaceColor: Color,
    collapseIconTint: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val collapseIconRes = if (collapsed) {
        R.drawable.ui_icon_arrow_left_24
    } else {
        R.drawable.ui_icon_chevron_right_24
    }
    val collapseContentDescription = if (collapsed) {
        "Show related stations"
    } else {
        "Hide related stations"
    }
    Surface(
        onClick = onClick,
        modifier = modifier.size(FullScreenPlayerLandscapeRelatedPaneHandleSize),
        shape = CircleShape,
        color = surfaceColor.copy(alpha = 0.94f),
        contentColor = collapseIconTint,
        shadowElevation = 4.dp
    ) {
        Icon(
            painter = painterResource(collapseIconRes),
            contentDescription = collapseContentDescription
        )
    }
}

/*
 * Top bar of the full screen player: the back button on the start side and the
 * optional action, all-stations and menu buttons on the end side.
 */
@Composable
fun FullScreenPlayerTopBar(
    onBackClick: () -> Unit,
    onAllStationsClick: (() -> Unit)? = null,
    onMenuClick: (() -> Unit)? = null,
    allStationsModifier: Modifier = Modifier,
    menuModifier: Modifier = Modifier,
    backActionModifier: Modifier = Modifier,
    onActionClick: () -> Unit = {},
    backContentDescription: String,
    actionContentDescription: String = "",
    showAction: Boolean = false,
    containerColor: Color = Color.Transparent,
    contentColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    modifier: Modifier = Modifier,
) {
    // The bar grows by the status-bar inset, so its background reaches the top edge of the screen.
    // The rows pad their tops by the same inset.
    val topInset = rememberStableStatusBarPadding()
    val containerHeight = FullScreenPlayerTokens.topBarHeight + topInset

    // zIndex 1 draws the bar above later siblings in the same parent.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(containerHeight)
            .background(containerColor)
            .zIndex(1f),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(containerHeight),
        ) {
            // Each row is centered in the full height with a top padding equal to the inset, which
            // centers the buttons in the bar area below the inset. Example with a 64dp bar, a 24dp
            // inset and 48dp buttons: the padded row is 72dp tall in an 88dp box and placed at
            // 8dp. The buttons therefore span 32dp to 80dp, 8dp from each edge of the bar area.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(top = topInset),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                AppIconActionButton(
                    onClick = onBackClick,
                    modifier = backActionModifier,
                    size = 48.dp,
                    shape = CircleShape,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ui_icon_left_24),
                        contentDescription = backContentDescription,
                        tint = contentColor,
                    )
                }
            }

            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(top = topInset),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The optional action button carries its description in the button's semantics and
                // none on the icon, so it is announced once.
                if (showAction) {
                    AppIconActionButton(
                        onClick = onActionClick,
                        modifier = Modifier.semantics { contentDescription = actionContentDescription },
                        size = 48.dp,
                        shape = CircleShape,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ui_icon_paint_24),
                            contentDescription = null,
                        )
                    }
                }
                // The all-stations and menu buttons appear only when their callbacks are given,
                // and both use the bar height as the button size. The full-screen player passes
                // neither, so it shows only the back button.
                if (onAllStationsClick != null) {
                    val allStationsLabel = stringResource(R.string.tab_all_stations)
                    FullScreenPlayerToolButton(
                        R.drawable.ui_icon_grid_24,
                        allStationsLabel,
                        contentColor,
                        true,
                        onAllStationsClick,
                        FullScreenPlayerTokens.gridIconSize,
                        allStationsModifier,
                        FullScreenPlayerTokens.topBarHeight,
                    )
                }
                if (onMenuClick != null) {
                    FullScreenPlayerToolButton(
                        R.drawable.ui_icon_circle_ellipsis_24,
                        stringResource(R.string.player_menu_more_cd),
                        contentColor,
                        true,
                        onMenuClick,
                        FullScreenPlayerTokens.actionIconVisualExtent,
                        menuModifier.testTag("fullscreen_player_top_menu"),
                        FullScreenPlayerTokens.topBarHeight,
                    )
                }
            }
        }

    }
}

// This part of the screen file holds the top bar's icon and description helpers and the
// primary transport controls layout. It uses the top bar and the transport controls' inner
// content, which are declared elsewhere in the file:
//   @Composable fun FullScreenPlayerTopBar(onBackClick: () -> Unit, onActionClick: () -> Unit, onMenuClick: () -> Unit, modifier: Modifier, actionModifier: Modifier, menuModifier: Modifier, onTitleClick: () -> Unit, contentDescription: String, title: String, isCollapsed: Boolean, contentColor: Color, containerColor: Color, titleModifier: Modifier)
//   @Composable fun FullScreenPrimaryTransportControlsContent(tint: Color, onOpenStations: () -> Unit, stationsModifier: Modifier, onOpenVolume: () -> Unit, volumeModifier: Modifier, canSkip: Boolean, isLive: Boolean, isPlaying: Boolean, contentColor: Color, onPlayPauseClick: () -> Unit, favoriteModifier: Modifier, favorite: @Composable () -> Unit, onOpenMenu: () -> Unit, menuModifier: Modifier, scope: BoxWithConstraintsScope)

// Collapse arrow shown inside the top bar's icon action button.
@Composable
private fun BoxScope.FullScreenPlayerTopBarCollapseIcon(
    contentColor: Color,
    description: String,
) {
    Icon(
        painter = painterResource(R.drawable.ui_icon_arrow_down_24),
        contentDescription = description,
        modifier = Modifier.size(FullScreenPlayerTokens.topBarCollapseIconSize),
        tint = contentColor.copy(alpha = 0.85f),
    )
}

// Semantics applied to the top bar's title.
private fun SemanticsPropertyReceiver.fullScreenPlayerTopBarTitleSemantics(description: String) {
    contentDescription = description
}

/**
 * Measures the available width and forwards everything positionally to
 * primaryTransportControlsContent, whose parameter names differ. canSkip enables the volume and
 * play buttons, and isLive picks the muted volume icon. contentColor tints the play icon, favorite
 * fills the fourth slot, and prevButtonModifier lands on the volume button.
 */
@Composable
fun FullScreenPrimaryTransportControls(
    isPlaying: Boolean,
    contentColor: Color,
    canSkip: Boolean,
    isLive: Boolean,
    onOpenVolume: () -> Unit,
    favorite: @Composable () -> Unit,
    tint: Color,
    onOpenStations: () -> Unit,
    onPlayPauseClick: () -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
    playButtonModifier: Modifier = Modifier,
    prevButtonModifier: Modifier = Modifier,
    leadingButtonModifier: Modifier = Modifier,
    trailingButtonModifier: Modifier = Modifier,
) {
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth(),
    ) {
        primaryTransportControlsContent(
            tint,
            onOpenStations,
            leadingButtonModifier,
            onOpenVolume,
            prevButtonModifier,
            canSkip,
            isLive,
            isPlaying,
            contentColor,
            onPlayPauseClick,
            playButtonModifier,
            favorite,
            onOpenMenu,
            trailingButtonModifier,
        )
    }
}

// Primary transport row of the full-screen player: all stations, volume, play,
// a caller-supplied slot and the more menu; compact sizes below the width threshold.
@Composable
private fun BoxWithConstraintsScope.primaryTransportControlsContent(
    iconTint: Color,
    onAllStationsClick: () -> Unit,
    allStationsModifier: Modifier,
    onVolumeClick: () -> Unit,
    volumeModifier: Modifier,
    enabled: Boolean,
    muted: Boolean,
    playing: Boolean,
    playButtonSurfaceColor: Color,
    onPlayClick: () -> Unit,
    playModifier: Modifier,
    centerContent: @Composable () -> Unit,
    onMoreClick: () -> Unit,
    moreModifier: Modifier
) {
    // Below the width threshold the play button takes its compact button and icon sizes. The
    // choice comes from this layout's maxWidth, not from the screen size.
    val compactControls = maxWidth < FullScreenPlayerTokens.primaryControlsCompactWidthThreshold
    val buttonSize = if (compactControls) FullScreenPlayerTokens.compactTransportButtonSize else FullScreenPlayerTokens.transportButtonSize
    val iconSize = if (compactControls) FullScreenPlayerTokens.compactTransportIconSize else FullScreenPlayerTokens.transportIconSize
    val playButtonSize = if (compactControls) FullScreenPlayerTokens.compactPrimaryPlayButtonSize else FullScreenPlayerTokens.primaryPlayButtonSize
    val playIconSize = if (compactControls) FullScreenPlayerTokens.compactPrimaryPlayIconSize else FullScreenPlayerTokens.primaryPlayIconSize

    // Five equal-weight boxes each center their button, so the buttons sit at the centers of five
    // equal columns whatever their own sizes. Because the weights take all the width, SpaceEvenly
    // leaves no gaps to distribute.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            // The grid and more buttons are always enabled. Only the volume and play buttons
            // follow enabled.
            FullScreenPlayerToolButton(
                R.drawable.ui_icon_grid_24,
                stringResource(R.string.tab_all_stations),
                iconTint,
                true,
                onAllStationsClick,
                FullScreenPlayerTokens.gridIconSize,
                allStationsModifier
            )
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            AppIconActionButton(
                onClick = onVolumeClick,
                modifier = volumeModifier,
                enabled = enabled,
                size = FullScreenPlayerTokens.actionButtonSize,
                shape = CircleShape
            ) {
                // The muted state swaps both the icon and its size token.
                Icon(
                    imageVector = if (muted) AppIcons.volumeOff else AppIcons.volume,
                    contentDescription = stringResource(R.string.equalizer_tab_volume),
                    modifier = Modifier.size(
                        if (muted) FullScreenPlayerTokens.mutedVolumeIconSize
                        else FullScreenPlayerTokens.volumeIconSize
                    ),
                    tint = iconTint
                )
            }
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            PlayerPrimaryPlayButton(
                playing,
                playButtonSurfaceColor,
                enabled,
                playButtonSize,
                playIconSize,
                onPlayClick,
                playModifier
            )
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            centerContent()
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            FullScreenPlayerToolButton(
                R.drawable.ui_icon_circle_ellipsis_24,
                stringResource(R.string.player_menu_more_cd),
                iconTint,
                true,
                onMoreClick,
                FullScreenPlayerTokens.actionIconVisualExtent,
                moreModifier
            )
        }
    }
}

// Pill-shaped volume control: mute button, slider and a percentage label.
@Composable
internal fun FullScreenVolumeScrubber(
    value: Float,
    muted: Boolean,
    activeColor: Color,
    colors: FullScreenVolumeScrubberColors,
    onValueChange: (Float) -> Unit,
    onMuteClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clamped once and used for both the slider and the label: 0.456 shows 46%, and 1.3 shows
    // 100%. Values coming back from the slider are passed on to onValueChange unclamped.
    val safeValue = value.coerceIn(0f, 1f)
    // The shadow is drawn unclipped around the pill. The clip and background then fill the pill,
    // and the padding applies inside the background.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(FullScreenPlayerTokens.volumeScrubberHeight)
            .shadow(
                elevation = 18.dp,
                shape = CircleShape,
                clip = false
            )
            .clip(CircleShape)
            .background(colors.containerColor)
            .padding(
                horizontal = AppSpacingTokens.content,
                vertical = AppSpacingTokens.element
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The mute button is sized to the minimum touch target.
            AppIconActionButton(
                onClick = onMuteClick,
                size = AppInteractionTokens.minTouchTargetSize,
                shape = CircleShape
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = if (muted) AppIcons.volumeOff else AppIcons.volume,
                        contentDescription = stringResource(R.string.mute_cd),
                        modifier = Modifier.size(
                            if (muted) {
                                FullScreenPlayerTokens.mutedVolumeIconSize
                            } else {
                                FullScreenPlayerTokens.volumeIconSize
                            }
                        ),
                        tint = colors.contentColor.copy(alpha = 0.92f)
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            // The slider takes the width left after the button, the spacers and the fixed 44dp
            // label, so a label that changes digit count does not resize it.
            FullScreenVolumeSlider(
                value = safeValue,
                activeColor = activeColor,
                inactiveColor = colors.inactiveTrackColor,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "${(safeValue * 100f).roundToInt()}%",
                modifier = Modifier.width(44.dp),
                color = colors.contentColor.copy(alpha = 0.82f),
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * Wraps AppLinearSlider and fixes its content description string.
 */
@Composable
internal fun FullScreenVolumeSlider(
    value: Float,
    activeColor: Color,
    inactiveColor: Color,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier
) {
    AppLinearSlider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        activeColor = activeColor,
        inactiveColor = inactiveColor,
        contentDescription = stringResource(R.string.car_mode_volume_gesture_cd)
    )
}

/**
 * Returns the fallback palette at once and the extracted palette when it is ready. A new URL or
 * fallback creates a fresh state seeded with the fallback, so the previous station's colors are
 * not kept while the new ones load.
 */
@Composable
internal fun rememberFullScreenPlayerPalette(
    imageUrl: String,
    fallbackSurface: Color,
    fallbackAccent: Color
): FullScreenPlayerPalette {
    val context = LocalContext.current
    // The fallback mixes the theme colors with Compose's lerp, which interpolates in Oklab. Top is
    // 62% of the way from accent to surface, middle is surface moved 18% toward black, bottom is
    // near-opaque black, and glow is accent lifted 10% toward white.
    val fallbackPalette = remember(fallbackSurface, fallbackAccent) {
        FullScreenPlayerPalette(
            top = lerp(fallbackAccent, fallbackSurface, 0.62f),
            middle = lerp(fallbackSurface, Color.Black, 0.18f),
            bottom = Color.Black.copy(alpha = 0.94f),
            glow = lerp(fallbackAccent, Color.White, 0.10f),
            accent = fallbackAccent
        )
    }
    val palette = remember(imageUrl, fallbackPalette) { mutableStateOf(fallbackPalette) }

    // The effect restarts when either key changes, cancelling any running extraction.
    LaunchedEffect(imageUrl, fallbackPalette) {
        // A blank URL has nothing to load, so the fallback stays.
        if (imageUrl.isBlank()) {
            palette.value = fallbackPalette
            return@LaunchedEffect
        }

        // Extraction runs on the IO dispatcher. If the effect is cancelled meanwhile, withContext
        // throws on return, and the stale palette is not assigned.
        palette.value = withContext(Dispatchers.IO) {
            extractFullScreenPlayerPalette(
                context = context,
                imageUrl = imageUrl,
                fallbackPalette = fallbackPalette,
                fallbackSurface = fallbackSurface,
                fallbackAccent = fallbackAccent
            )
        }
    }

    return palette.value
}

/**
 * Action-row colors: icons use the control tone at 0.88 alpha and values are near-white. The
 * active favourite uses the caller's active color, which is the theme primary in the screen.
 */
internal fun resolveFullScreenPlayerActionRowColors(
    palette: FullScreenPlayerPalette,
    activeColor: Color
): FullScreenPlayerActionRowColors {
    val controlTone = resolveFullScreenPlayerControlTone(palette)
    return FullScreenPlayerActionRowColors(
        iconColor = controlTone.copy(alpha = 0.88f),
        valueColor = Color.White.copy(alpha = 0.9f),
        activeFavoriteColor = activeColor
    )
}

/**
 * Artwork placeholder color: 46% of the way from middle to bottom, at 0.96 alpha.
 */
internal fun resolveFullScreenPlayerArtworkContainerColor(
    palette: FullScreenPlayerPalette
): Color {
    return lerp(start = palette.middle, stop = palette.bottom, fraction = 0.46f)
        .copy(alpha = 0.96f)
}

/**
 * Light icon tone. Top and middle are mixed 55% toward middle, pulled 15% toward bottom, then
 * moved 78% toward white, with alpha forced to 1 at each stage. Because lerp works in Oklab, the
 * last step leaves the lightness at 0.78 or more whatever the palette, so the icons stay light.
 */
internal fun resolveFullScreenPlayerControlTone(
    palette: FullScreenPlayerPalette
): Color {
    val tintedTone = lerp(
        start = palette.top.copy(alpha = 1f),
        stop = palette.middle.copy(alpha = 1f),
        fraction = 0.55f
    )
    val accentedTone = lerp(
        start = tintedTone,
        stop = palette.bottom.copy(alpha = 1f),
        fraction = 0.15f
    )
    return lerp(
        start = accentedTone,
        stop = Color.White,
        fraction = 0.78f
    )
        .copy(alpha = 1f)
}

/**
 * Dialog and sheet background: middle pushed 72% toward black, then 34% toward bottom, at 0.98
 * alpha.
 */
internal fun resolveFullScreenPlayerDialogContainerColor(
    palette: FullScreenPlayerPalette
): Color {
    val shadedMiddle = lerp(start = palette.middle, stop = Color.Black, fraction = 0.72f)
    val tintedSurface = lerp(
        start = shadedMiddle,
        stop = palette.bottom,
        fraction = 0.34f
    )
    return tintedSurface.copy(alpha = 0.98f)
}

/**
 * Desaturated menu color. The gray is the plain mean of the red, green and blue components; for
 * example, (0.30, 0.15, 0.00) gives 0.15. That gray moves 20% back toward the opaque original and
 * then 25% toward black, fully opaque.
 */
internal fun resolveFullScreenPlayerMenuContainerColor(
    dialogContainerColor: Color
): Color {
    val grayscale = ((dialogContainerColor.red + dialogContainerColor.green + dialogContainerColor.blue) / 3f)
    val grayscaleColor = Color(grayscale, grayscale, grayscale)
    val softenedColor = lerp(
        start = grayscaleColor,
        stop = dialogContainerColor.copy(alpha = 1f),
        fraction = 0.20f
    )
    return lerp(
        start = softenedColor,
        stop = Color.Black,
        fraction = 0.25f
    )
        .copy(alpha = 1f)
}

/**
 * Navigation bar scrim: 70% of the way from middle to bottom, darkened 22% toward black, at 0.74
 * alpha.
 */
internal fun resolveFullScreenPlayerNavigationBarScrimColor(
    palette: FullScreenPlayerPalette
): Color {
    val tintedBase = lerp(
        start = palette.middle.copy(alpha = 1f),
        stop = palette.bottom.copy(alpha = 1f),
        fraction = 0.70f
    )
    val darkenedTint = lerp(
        start = tintedBase,
        stop = Color.Black,
        fraction = 0.22f
    )
    return darkenedTint
        .copy(alpha = 0.74f)
}

/**
 * Play button container: 18% of the way from middle to bottom, blended 48% toward glow, then 28%
 * toward the active color, at 0.98 alpha.
 */
internal fun resolveFullScreenPlayerPlayButtonContainerColor(
    palette: FullScreenPlayerPalette,
    activeColor: Color
): Color {
    val tintedBase = lerp(
        start = palette.middle.copy(alpha = 1f),
        stop = palette.bottom.copy(alpha = 1f),
        fraction = 0.18f
    )
    val gradientAccent = lerp(
        start = tintedBase,
        stop = palette.glow.copy(alpha = 1f),
        fraction = 0.48f
    )
    return lerp(
        start = gradientAccent,
        stop = activeColor,
        fraction = 0.28f
    )
        .copy(alpha = 0.98f)
}

/**
 * The play icon color is the control tone at 0.96 alpha.
 */
internal fun resolveFullScreenPlayerPlayButtonContentColor(
    palette: FullScreenPlayerPalette
): Color {
    return resolveFullScreenPlayerControlTone(palette).copy(alpha = 0.96f)
}

/**
 * The stream picker needs streams and more than one of them. The screen passes non-empty and size
 * > 1, so a single stream gives false.
 */
internal fun resolveFullScreenPlayerCanShowStreamSelector(
    hasAvailableStreams: Boolean,
    showMultipleStreams: Boolean
): Boolean {
    return hasAvailableStreams && showMultipleStreams
}

/**
 * True only when a bitrate is known and showBitrate is false.
 */
internal fun resolveFullScreenPlayerShowBitrateChip(
    hasCurrentPlaybackBitrate: Boolean,
    showBitrate: Boolean
): Boolean {
    return hasCurrentPlaybackBitrate && !showBitrate
}

/**
 * Sleep-timer colors taken from the palette. The chrome is the menu color of the top-bar scrim,
 * and the primary is the opaque glow moved 28% toward white. Text on that primary is black when
 * its relative luminance is 0.18 or more, and white otherwise. Text and icons on the chrome are
 * white, and surfaceVariant is the chrome lifted 12% toward white.
 */
internal fun resolveFullScreenPlayerSleepTimerColorScheme(
    base: ColorScheme,
    palette: FullScreenPlayerPalette,
): ColorScheme {
    val chromeColor = resolveFullScreenPlayerMenuContainerColor(
        resolveFullScreenPlayerTopBarScrimColor(palette),
    )
    val primaryColor = palette.glow.copy(alpha = 1f)
    val tintedPrimary = lerp(primaryColor, Color.White, 0.28f)
    val onPrimaryColor = if (tintedPrimary.luminance() >= 0.18f) Color.Black else Color.White
    val iconColor = Color.White.copy(alpha = 0.94f)
    val timerContainerColor = lerp(
        chromeColor,
        Color.White,
        0.12f,
    )
    return base.copy(
        primary = tintedPrimary,
        onPrimary = onPrimaryColor,
        background = chromeColor,
        onBackground = iconColor,
        surface = chromeColor,
        onSurface = iconColor,
        surfaceVariant = timerContainerColor,
        onSurfaceVariant = Color.White.copy(alpha = 0.7f),
    )
}

/**
 * Slider accent: middle moved 42% toward bottom, then 38% toward top, 18% toward glow and 22%
 * toward white, all opaque.
 */
internal fun resolveFullScreenPlayerSpectrumColor(palette: FullScreenPlayerPalette): Color {
    val middleColor = palette.middle.copy(alpha = 1f)
    val bottomColor = palette.bottom.copy(alpha = 1f)
    val topColor = palette.top.copy(alpha = 1f)
    val glowColor = palette.glow.copy(alpha = 1f)
    val mixedWithMiddle = lerp(middleColor, bottomColor, 0.42f)
    val mixedWithTop = lerp(mixedWithMiddle, topColor, 0.38f)
    val mixedWithGlow = lerp(mixedWithTop, glowColor, 0.18f)
    return lerp(mixedWithGlow, Color.White, 0.22f).copy(alpha = 1f)
}

/**
 * Active chips get a border 55% of the way from the given color to glow, at 0.86 alpha; inactive
 * chips get a faint white border. FullScreenPlayerStreamChip passes its accentColor here.
 */
internal fun resolveFullScreenPlayerStreamChipBorderColor(
    isActive: Boolean,
    palette: FullScreenPlayerPalette,
    spectrumColor: Color,
): Color {
    return if (isActive) {
        lerp(spectrumColor, palette.glow, 0.55f).copy(alpha = 0.86f)
    } else {
        Color.White.copy(alpha = 0.22f)
    }
}

/**
 * Active chips blend the given color 36% toward middle at 0.98 alpha; inactive chips move only 10%
 * toward top, at 0.72 alpha. FullScreenPlayerStreamChip passes its containerColor as
 * spectrumColor.
 */
internal fun resolveFullScreenPlayerStreamChipContainerColor(
    isActive: Boolean,
    palette: FullScreenPlayerPalette,
    spectrumColor: Color,
): Color {
    return if (isActive) {
        lerp(
            spectrumColor.copy(alpha = 1f),
            palette.middle.copy(alpha = 1f),
            0.36f,
        ).copy(alpha = 0.98f)
    } else {
        lerp(
            spectrumColor.copy(alpha = 1f),
            palette.top.copy(alpha = 1f),
            0.10f,
        ).copy(alpha = 0.72f)
    }
}

/**
 * Sizes the streams dialog from the screen. Example, portrait 411×891dp with three streams: the
 * screen is not expanded, so the cap is 420dp and the padding 24dp. The container is min(420, 379)
 * = 379dp, which leaves 355dp for cards. Three 116dp cards with two 8dp gaps need 364dp, more than
 * 355dp, so the row scrolls. Two streams need only 240dp and fit.
 */
internal fun resolveFullScreenPlayerStreamsDialogMetrics(
    screenWidthDp: Int,
    screenHeightDp: Int,
    streamCount: Int,
): FullScreenPlayerStreamsDialogMetrics {
    // Landscape means strictly wider than tall. A width of 840dp or more counts as expanded and
    // takes precedence over landscape in the cap.
    val isLandscape = screenWidthDp > screenHeightDp
    val isExpandedWidth = screenWidthDp >= 840
    val maxContainerWidthDp = (when {
        isExpandedWidth -> 520
        isLandscape -> 460
        else -> 420
    }).dp
    val horizontalPaddingDp = (if (isLandscape) 16 else 24).dp
    // Leaves a 16dp margin on each side of the screen.
    val containerWidthDp = minOf(maxContainerWidthDp, screenWidthDp.dp - 32.dp)
    val streamCardMinWidthDp = (if (isLandscape) 132 else 116).dp
    // The 24dp matches the surface content's 12dp inner padding on both sides.
    val availableStreamsWidthDp = containerWidthDp - 24.dp
    // Cards laid out side by side with 8dp gaps between them
    val requiredHorizontalStreamsWidthDp = streamCardMinWidthDp * streamCount +
        8.dp * (streamCount - 1).coerceAtLeast(0)

    // With no streams the row never scrolls. The four values are passed to the metrics in this
    // order.
    return FullScreenPlayerStreamsDialogMetrics(
        containerWidthDp,
        horizontalPaddingDp,
        streamCardMinWidthDp,
        streamCount > 0 &&
            requiredHorizontalStreamsWidthDp > availableStreamsWidthDp,
    )
}

/**
 * Top bar scrim: 34% of the way from top to bottom, opaque.
 */
internal fun resolveFullScreenPlayerTopBarScrimColor(palette: FullScreenPlayerPalette): Color {
    return lerp(palette.top, palette.bottom, 0.34f).copy(alpha = 1f)
}

internal fun resolveFullScreenPlayerTransportIconColor(
    palette: FullScreenPlayerPalette,
): Color = resolveFullScreenPlayerControlTone(palette)

/**
 * Scrubber colors. The active color is an opaque middle/bottom mix (58% toward bottom) darkened
 * 20% toward black. The thumb moves the active color 30% toward top, and the inactive track is
 * glow 42% toward white at 0.26 alpha. The label background is the active color 20% toward white,
 * and the label text is near-white. All are passed positionally in that order.
 */
internal fun resolveFullScreenVolumeScrubberColors(
    palette: FullScreenPlayerPalette,
): FullScreenVolumeScrubberColors {
    val middleColor = palette.middle.copy(alpha = 1f)
    val bottomColor = palette.bottom.copy(alpha = 1f)
    val topColor = palette.top.copy(alpha = 1f)
    val glowColor = palette.glow.copy(alpha = 1f)
    val mixedMiddle = lerp(middleColor, bottomColor, 0.58f)
    val activeColor = lerp(mixedMiddle, Color.Black, 0.20f).copy(alpha = 0.96f)
    val thumbColor = lerp(
        activeColor.copy(alpha = 1f),
        topColor,
        0.30f,
    ).copy(alpha = 0.92f)
    val inactiveColor = lerp(glowColor, Color.White, 0.42f).copy(alpha = 0.26f)
    val labelBackgroundColor = lerp(activeColor.copy(alpha = 1f), Color.White, 0.20f).copy(alpha = 0.72f)
    val labelTextColor = Color.White.copy(alpha = 0.86f)

    return FullScreenVolumeScrubberColors(
        activeColor,
        thumbColor,
        inactiveColor,
        labelBackgroundColor,
        labelTextColor,
    )
}

/**
 * Sends a playback report for the station's active stream in the given scope and shows a toast for
 * the outcome. A null station does nothing. The repository result is handled through onSuccess and
 * onFailure.
 */
private fun submitStationPlaybackReport(
    station: StationPlayerState?,
    scope: CoroutineScope,
    app: PCRadioApp,
    context: Context
) {
    if (station == null) return
    val stationId = station.id
    scope.launch {
        app.stationRepository
            .sendStationPlaybackReportSafely(
                stationId,
                station.activeStreamIndex
            )
            .onSuccess { result ->
                showStationPlaybackReportResultToast(context, result)
            }
            .onFailure { throwable ->
                showStationPlaybackReportFailureToast(context, throwable)
            }
    }
}

/**
 * Sends a like or dislike, stores the returned state so the counters update, and picks a toast
 * from that state. The three messages are resolved by the caller because this function is not
 * composable.
 */
private fun submitStationReaction(
    station: StationPlayerState?,
    scope: CoroutineScope,
    app: PCRadioApp,
    context: Context,
    votesLimitReachedMessage: String,
    voteSentMessage: String,
    reactionState: MutableState<StationReactionState?>,
    voteFailedMessage: String,
    liked: Boolean
) {
    if (station == null) return
    val stationId = station.id
    scope.launch {
        app.stationRepository
            .setStationReactionSafely(
                stationId,
                liked
            )
            .onSuccess { state ->
                reactionState.value = state
                // A duplicate vote, a rate limit or no votes left for today all count as a refused vote.
                if (
                    state.responseCode == "vote_already_set" ||
                    state.responseCode == "vote_rate_limited" ||
                    (state.applied == false && !state.canVoteToday)
                ) {
                    showVoteLimitToast(context, votesLimitReachedMessage)
                } else if (state.responseCode == "vote_applied" || state.applied == true) {
                    // A vote counts as sent when the code is vote_applied or applied is true. A
                    // state that matches neither rule shows no toast.
                    showVoteSuccessToast(context, voteSentMessage)
                }
            }
            .onFailure { throwable ->
                val response = (throwable as? HttpException)
                // HTTP 429 means the server rate-limited the vote.
                if (response?.code() == 429) {
                    showVoteLimitToast(context, votesLimitReachedMessage)
                } else {
                    // Any other HTTP status, and any failure that is not an HttpException, shows
                    // the generic failure message.
                    Toast.makeText(context, voteFailedMessage, Toast.LENGTH_SHORT).show()
                }
            }
    }
}

/**
 * The more sheet's station items: the like and dislike counters (a tap votes), the streams dialog
 * when the station has streams to choose from, and the "not working" playback report.
 */
@Composable
private fun FullScreenPlayerMoreSheetStationActions(
    station: StationPlayerState?,
    scope: CoroutineScope,
    colors: BottomPlayerOverflowSheetColors,
    onOpenStreams: (() -> Unit)?,
    onDismiss: () -> Unit,
    onAbout: (() -> Unit)?,
) {
    val app = LocalContext.current.applicationContext as PCRadioApp
    val context = LocalContext.current
    val stationId = station?.id
    // Keyed on the station id, so switching stations drops the old counts, and the counters stay
    // hidden until new ones arrive.
    val reactionState = remember(stationId) { mutableStateOf<StationReactionState?>(null) }
    // Reactions exist only for catalog stations with a positive id.
    LaunchedEffect(stationId) {
        reactionState.value = if (stationId != null && stationId > 0) {
            app.stationRepository.getStationReactionSafely(stationId)
        } else {
            null
        }
    }
    // The strings are read here, in composition, and passed into the non-composable submit
    // function.
    val limitedText = stringResource(R.string.station_reaction_vote_limited)
    val thanksText = stringResource(R.string.station_reaction_vote_thanks)
    val failedText = stringResource(R.string.station_reaction_vote_failed)
    val reaction = reactionState.value
    // The counters appear only once a reaction state exists.
    if (reaction != null) {
        StationReactionCounters(
            likeCount = reaction.likesCount,
            dislikeCount = reaction.dislikesCount,
            modifier = Modifier.fillMaxWidth().padding(bottom = AppSpacingTokens.content),
            containerColor = Color.Transparent,
            contentColor = colors.contentColor,
            liked = reaction.isLiked,
            comfortable = true,
            onLikeClick = {
                submitStationReaction(station, scope, app, context, limitedText, thanksText, reactionState, failedText, true)
            },
            onDislikeClick = {
                submitStationReaction(station, scope, app, context, limitedText, thanksText, reactionState, failedText, false)
            },
        )
    }
    if (onOpenStreams != null) {
        BottomPlayerMenuItem(
            title = stringResource(R.string.play_streams),
            icon = { BottomPlayerMenuIcon(R.drawable.ui_icon_signal_stream_24, stringResource(R.string.play_streams)) },
            onClick = onOpenStreams,
            colors = colors,
            modifier = Modifier.fillMaxWidth(),
        )
    }
    // When the shortcut action is null, onAddToHome is null as well. When it exists, the sheet is
    // dismissed before the action runs.
    val shortcutAction = rememberStationShortcutAction(stationId, station?.name.orEmpty(), station?.logoUrl, "full_player_shortcut")
    BottomPlayerSecondaryActionsList(
        onAddToHome = shortcutAction?.let { action -> { onDismiss(); action() } },
        onDismiss = onDismiss,
        onAbout = onAbout,
        onHistory = rememberStationBroadcastHistoryAction(stationId, station?.name.orEmpty(), station?.logoUrl),
        // The sheet is closed before the report is submitted.
        onReport = station?.let { { onDismiss(); submitStationPlaybackReport(it, scope, app, context) } },
        colors = colors,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Shows one selectable stream as a chip. The active chip differs by container colour, border, icon
 * tint, shadow and subtitle opacity.
 */
@Composable
internal fun FullScreenPlayerStreamChip(
    streamIconLabel: String,
    streamLabel: String,
    isActiveStream: Boolean,
    palette: FullScreenPlayerPalette,
    containerColor: Color,
    accentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The title is the inline icon placeholder, a space, and then the label. The same id string
    // links this placeholder to its entry in the inline-content map below.
    val streamChipText = buildAnnotatedString {
        appendInlineContent(id = "full_screen_stream_icon", alternateText = "[streamIcon]")
        append(" ")
        append(streamIconLabel)
    }
    val streamChipInlineContent = mapOf(
        "full_screen_stream_icon" to InlineTextContent(
            placeholder = Placeholder(
                width = 12.sp,
                height = 12.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center
            )
        ) {
            // Active chips tint the icon with their border color at 0.96 alpha.
            Image(
                painter = painterResource(id = R.drawable.ui_icon_station_signal_24),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                colorFilter = ColorFilter.tint(
                    if (isActiveStream) {
                        resolveFullScreenPlayerStreamChipBorderColor(true, palette, accentColor).copy(alpha = 0.96f)
                    } else {
                        Color.White.copy(alpha = 0.82f)
                    }
                )
            )
        }
    )
    val chipShape = RoundedCornerShape(12.dp)
    val chipContainerColor = resolveFullScreenPlayerStreamChipContainerColor(isActiveStream, palette, containerColor)
    // Only the active chip is raised, by 10dp.
    val chipElevation = if (isActiveStream) 10.dp else 0.dp

    // The chip height is fixed at 54.dp. After 6.dp vertical padding on each side, 42.dp is left
    // for the two lines.
    Surface(
        onClick = onClick,
        shape = chipShape,
        color = chipContainerColor,
        shadowElevation = chipElevation,
        border = BorderStroke(
            width = 1.dp,
            color = resolveFullScreenPlayerStreamChipBorderColor(isActiveStream, palette, accentColor)
        ),
        modifier = modifier.height(54.dp)
    ) {
        FullScreenPlayerStreamChipContent(streamChipText, streamChipInlineContent, isActiveStream, streamLabel)
    }
}

/**
 * Centers a bold single-line title over a single-line subtitle inside the chip's fixed height.
 */
@Composable
private fun FullScreenPlayerStreamChipContent(
    title: AnnotatedString,
    iconInlineContent: Map<String, InlineTextContent>,
    selected: Boolean,
    subtitle: String
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.labelLarge.copy(
                fontWeight = FontWeight.SemiBold
            ),
            color = Color.White,
            maxLines = 1,
            inlineContent = iconInlineContent
        )

        Spacer(modifier = Modifier.height(2.dp))

        Text(
            text = subtitle,
            style = MaterialTheme.typography.labelSmall,
            color = if (selected) {
                // The selected subtitle is slightly brighter: 0.80 alpha against 0.72.
                Color.White.copy(alpha = 0.80f)
            } else {
                Color.White.copy(alpha = 0.72f)
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Shows nothing for an empty list. Metrics are recomputed only when the screen size or stream
 * count changes. usePlatformDefaultWidth = false lets the body fill the window and apply its own
 * width cap.
 */
@Composable
private fun FullScreenPlayerStreamsDialog(
    streams: List<StationStream>,
    currentPlayingStreamIndex: Int?,
    isPlaying: Boolean,
    palette: FullScreenPlayerPalette,
    iconTintColor: Color,
    onSelectStream: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    if (streams.isEmpty()) return

    val configuration = LocalConfiguration.current
    val metrics = remember(
        configuration.screenWidthDp,
        configuration.screenHeightDp,
        streams.size
    ) {
        resolveFullScreenPlayerStreamsDialogMetrics(
            configuration.screenWidthDp,
            configuration.screenHeightDp,
            streams.size
        )
    }
    val dialogContainerColor = resolveFullScreenPlayerDialogContainerColor(palette)

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        FullScreenPlayerStreamsDialogBody(
            onDismiss = onDismiss,
            stationStreams = streams,
            currentPlayingStreamIndex = currentPlayingStreamIndex,
            isPlaying = isPlaying,
            palette = palette,
            chromeBaseColor = dialogContainerColor,
            iconTintColor = iconTintColor,
            metrics = metrics,
            onSelectStream = onSelectStream,
        )
    }
}

@Composable
private fun FullScreenPlayerStreamsDialogBody(
    onDismiss: () -> Unit,
    stationStreams: List<StationStream>,
    currentPlayingStreamIndex: Int?,
    isPlaying: Boolean,
    palette: FullScreenPlayerPalette,
    chromeBaseColor: Color,
    iconTintColor: Color,
    metrics: FullScreenPlayerStreamsDialogMetrics,
    onSelectStream: (Int) -> Unit,
) {
    // Inside a Compose Dialog, the view's parent provides the dialog window. The as? cast gives
    // null otherwise, and then the dim amount is left unchanged.
    val dialogWindowProvider = LocalView.current.parent as? DialogWindowProvider
    // Keep the background undimmed behind the dialog
    SideEffect {
        dialogWindowProvider?.window?.setDimAmount(0f)
    }
    // A tap anywhere on the full-window box dismisses the dialog.
    val dismissOnOutsideTap = Modifier.pointerInput(Unit) {
        detectTapGestures { onDismiss() }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(dismissOnOutsideTap),
        contentAlignment = Alignment.Center,
    ) {
        FullScreenPlayerStreamsDialogContent(
            stationStreams = stationStreams,
            currentPlayingStreamIndex = currentPlayingStreamIndex,
            isPlaying = isPlaying,
            palette = palette,
            chromeBaseColor = chromeBaseColor,
            iconTintColor = iconTintColor,
            metrics = metrics,
            onSelectStream = onSelectStream,
            onDismissRequest = onDismiss,
            // Taps on the content itself must not reach the dismissing background
            modifier = Modifier
                .appTvDialogInitialFocus()
                .pointerInput(Unit) {
                    detectTapGestures { }
                },
        )
    }
}

@Composable
internal fun FullScreenPlayerStreamsDialogContent(
    stationStreams: List<StationStream>,
    currentPlayingStreamIndex: Int?,
    isPlaying: Boolean = false,
    palette: FullScreenPlayerPalette,
    chromeBaseColor: Color,
    iconTintColor: Color,
    metrics: FullScreenPlayerStreamsDialogMetrics,
    onSelectStream: (Int) -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Applies the horizontal padding from the metrics; the surface then fills the width up to the
    // metrics' maximum.
    Box(
        modifier = modifier.padding(horizontal = metrics.horizontalPadding),
        contentAlignment = Alignment.TopStart
    ) {
        Surface(
            modifier = Modifier
                .widthIn(max = metrics.maxWidth)
                .fillMaxWidth()
                .testTag("fullscreen_streams_dialog"),
            shape = RoundedCornerShape(12.dp),
            color = chromeBaseColor,
            shadowElevation = 18.dp,
            border = BorderStroke(
                width = 1.dp,
                color = Color.White.copy(alpha = 0.14f)
            )
        ) {
            FullScreenPlayerStreamsDialogSurfaceContent(
                streams = stationStreams,
                currentPlayingStreamIndex = currentPlayingStreamIndex,
                isPlaying = isPlaying,
                palette = palette,
                chromeBaseColor = chromeBaseColor,
                iconTintColor = iconTintColor,
                metrics = metrics,
                onSelectStream = onSelectStream,
                onDismiss = onDismissRequest
            )
        }
    }
}

// The dialog surface's content: the row of stream chips over the close button.
@Composable
private fun FullScreenPlayerStreamsDialogSurfaceContent(
    streams: List<StationStream>,
    currentPlayingStreamIndex: Int?,
    isPlaying: Boolean,
    palette: FullScreenPlayerPalette,
    chromeBaseColor: Color,
    iconTintColor: Color,
    metrics: FullScreenPlayerStreamsDialogMetrics,
    onSelectStream: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Chips report a StationStream, and its index field, not its position in the list, is
        // passed on.
        FullScreenPlayerStreamsRow(
            stationStreams = streams,
            selectedIndex = currentPlayingStreamIndex,
            palette = palette,
            containerColor = chromeBaseColor,
            contentColor = iconTintColor,
            chipMinWidth = metrics.chipMinWidth,
            scrollable = metrics.scrollable,
            onSelectStream = { onSelectStream(it.index) },
            modifier = Modifier.testTag(FullScreenPlayerStreamsRowTestTag),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            AppTextButton(onClick = onDismiss) {
                Text(stringResource(R.string.close))
            }
        }
    }
}

/**
 * Test tags. Each chip gets the prefix plus its stream index, for example
 * fullscreen_stream_chip_2.
 */
private const val FullScreenPlayerStreamsChipKeyPrefix = "fullscreen_stream_chip_"
private const val FullScreenPlayerStreamsRowTestTag = "fullscreen_streams_row"

/**
 * Lays out one chip per stream. A scrollable row gives each chip the fixed minimum width and
 * scrolls horizontally; otherwise the chips share the width equally by weight. Nothing is drawn
 * for an empty list.
 */
@Composable
internal fun FullScreenPlayerStreamsRow(
    stationStreams: List<StationStream>,
    selectedIndex: Int?,
    showUserLabel: Boolean = false,
    palette: FullScreenPlayerPalette,
    containerColor: Color,
    contentColor: Color,
    chipMinWidth: Dp,
    scrollable: Boolean,
    onSelectStream: (StationStream) -> Unit,
    modifier: Modifier = Modifier,
) {
    if (stationStreams.isEmpty()) return
    val scrollState = rememberScrollState()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (scrollable) Modifier.horizontalScroll(scrollState) else Modifier),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (stream in stationStreams) {
            // Selection compares the stream's own index field, so a null selectedIndex selects no
            // chip.
            val selected = selectedIndex == stream.index
            val bitrateKbps = stream.bitrateKbps ?: 0
            // Label rules in order: a positive bitrate uses the kbps format, with a null bitrate
            // counting as 0, so 128 formats with 128. Otherwise a user-station URL label is used
            // when one resolves. Otherwise the unknown string is shown.
            val label =
                when {
                    bitrateKbps > 0 ->
                        stringResource(R.string.bitrate_chip_kbps_format, bitrateKbps)
                    resolveUserStationStreamUrlLabel(stream, showUserLabel) != null ->
                        resolveUserStationStreamUrlLabel(stream, showUserLabel).orEmpty()
                    else ->
                        stringResource(R.string.bitrate_chip_unknown)
                }
            val chipModifier = if (scrollable) {
                Modifier
                    .width(chipMinWidth)
                    .testTag("$FullScreenPlayerStreamsChipKeyPrefix${stream.index}")
            } else {
                Modifier
                    .weight(1f)
                    .testTag("$FullScreenPlayerStreamsChipKeyPrefix${stream.index}")
            }
            FullScreenPlayerStreamChip(
                streamIconLabel = stream.index.toString(),
                streamLabel = label,
                isActiveStream = selected,
                palette = palette,
                containerColor = containerColor,
                accentColor = contentColor,
                onClick = { onSelectStream(stream) },
                modifier = chipModifier,
            )
        }
    }
}

/**
 * Tabs for the related-stations sheet. A tab is shown only for a list that has content, and the
 * order is always recent, similar, favourites. Nothing is rendered when no tab qualifies.
 */
@Composable
fun FullScreenPlayerRelatedTabs(
    selectedTab: LandscapeRelatedTab,
    hasRecentStations: Boolean,
    hasSimilarStations: Boolean,
    hasFavoriteStations: Boolean = false,
    onTabSelected: (LandscapeRelatedTab) -> Unit,
    selectedTabTint: Color,
    indicatorTint: Color,
    modifier: Modifier = Modifier,
    requester: FocusRequester? = null,
    onFirstTabRotateLeft: ((LandscapeRelatedTab) -> Unit)? = null,
) {
    val tabs =
        buildList {
            if (hasRecentStations) add(LandscapeRelatedTab.RECENT)
            if (hasSimilarStations) add(LandscapeRelatedTab.SIMILAR)
            if (hasFavoriteStations) add(LandscapeRelatedTab.FAVORITES)
        }

    if (tabs.isEmpty()) return

    // A selected tab that is not in the list maps to index -1, which is coerced to 0. Example:
    // recent empty, similar and favourites present, and RECENT selected gives tabs [SIMILAR,
    // FAVORITES] with SIMILAR highlighted.
    AppScrollableTabs(
        selectedIndex = tabs.indexOf(selectedTab).coerceAtLeast(0),
        tabs = tabs.map { tab ->
            AppTabItem(
                labelTextStyle = MaterialTheme.typography.labelLarge.copy(
                    fontSize = BottomSheetMenuTextTokens.textSize.forWindow(),
                    lineHeight = BottomSheetMenuTextTokens.lineHeight.forWindow(),
                ),
                label = when (tab) {
                    LandscapeRelatedTab.RECENT -> stringResource(R.string.player_recent_title)
                    LandscapeRelatedTab.SIMILAR -> stringResource(R.string.player_similar_title)
                    LandscapeRelatedTab.FAVORITES -> stringResource(R.string.bottom_nav_favorites_label)
                },
            )
        },
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        variant = AppTabsVariant.Overlay,
        colors = AppTabsColors(
            selectedContentColor = selectedTabTint,
            unselectedContentColor = Color.White.copy(alpha = 0.84f),
            indicatorColor = indicatorTint,
        ),
        onTabSelected = { index ->
            onTabSelected(tabs[index])
        },
        itemModifier = { index ->
            // Only the first tab takes the external focus request.
            Modifier
                .then(
                    if (index == 0 && requester != null) {
                        Modifier.focusRequester(requester)
                    } else {
                        Modifier
                    },
                )
                .then(
                    if (onFirstTabRotateLeft != null) {
                        // Every tab gets the key handler, but only the first one reacts. A Left
                        // key-down there calls onFirstTabRotateLeft with that tab and consumes the
                        // event; other keys and other tabs pass through.
                        Modifier.onPreviewKeyEvent { event ->
                            if (index == 0 &&
                                event.type == KeyEventType.KeyDown &&
                                event.key == Key.DirectionLeft
                            ) {
                                onFirstTabRotateLeft(tabs[index])
                                true
                            } else {
                                false
                            }
                        }
                    } else {
                        Modifier
                    },
                )
        },
    )
}

// The stations sheet's related tabs (recent, similar, favourites), each through the station
// carousel; a tapped station plays with the navigation context of the tab it was picked on.
@Composable
private fun FullScreenPlayerRelatedStations(
    app: PCRadioApp,
    radioPlayerViewModel: RadioPlayerViewModel,
    station: StationPlayerState?,
    favoriteIds: Set<Int>,
    similarViewModel: PlayerSimilarStationsViewModel,
    similarState: PlayerSimilarStationsUiState,
    modifier: Modifier = Modifier,
) {
    // The history and favourites view models are obtained here, so they are first requested when
    // the sheet content is composed.
    val historyViewModel: PlayerHistoryStationsViewModel = viewModel(
        factory = remember(app) { PlayerHistoryStationsViewModelFactory(app.database, app.stationRepository) }
    )
    val favoriteStationsViewModel: PlayerFavoriteStationsViewModel = viewModel(
        factory = remember(app) { PlayerFavoriteStationsViewModelFactory(app.stationRepository) }
    )
    val historyState by historyViewModel.uiState.collectAsState()
    val favoritesState by favoriteStationsViewModel.uiState.collectAsState()
    // The chosen tab lives only while the sheet is composed, so reopening the sheet starts at
    // RECENT again.
    val selectedTab = remember { mutableStateOf(LandscapeRelatedTab.RECENT) }
    // History refreshes when the station changes, using that station's country id. Favourites
    // refresh when the set of favourite ids changes.
    LaunchedEffect(station?.id) { historyViewModel.refreshIfNeeded(station?.countryId) }
    LaunchedEffect(favoriteIds) { favoriteStationsViewModel.refreshIfNeeded(favoriteIds.toList()) }
    val hasRecent = historyState.stations.isNotEmpty()
    val hasSimilar = similarState.stations.isNotEmpty()
    // Favourites is always offered, so a tab is always shown; a tab without stations falls back
    // to the first one shown, as the tab row does.
    val tab = selectedTab.value.takeIf {
        it == LandscapeRelatedTab.FAVORITES || (it == LandscapeRelatedTab.RECENT && hasRecent) ||
            (it == LandscapeRelatedTab.SIMILAR && hasSimilar)
    } ?: if (hasRecent) LandscapeRelatedTab.RECENT else if (hasSimilar) LandscapeRelatedTab.SIMILAR else LandscapeRelatedTab.FAVORITES
    val play: (StationPlayerState) -> Unit = { picked ->
        // A station with a blank URL is ignored.
        if (picked.url.isNotBlank()) {
            // The playback context is built for the tab in effect. Favourites pass their id list,
            // history passes an empty list, and similar uses the context captured by its view
            // model.
            val context = when (tab) {
                LandscapeRelatedTab.FAVORITES -> CreateStationListPlaybackContextUseCase()(
                    StationNavigationSource.FAVORITES, favoritesState.stations, favoriteIds.toList()
                )
                LandscapeRelatedTab.RECENT -> CreateStationListPlaybackContextUseCase()(
                    StationNavigationSource.HISTORY, historyState.stations, emptyList()
                )
                LandscapeRelatedTab.SIMILAR -> similarViewModel.capturePlaybackContext()
            }
            radioPlayerViewModel.playStationFromContext(picked, context)
        }
    }
    Column(modifier = modifier.fillMaxWidth()) {
        // Favourites is passed as present, so the tab row always has at least that tab.
        FullScreenPlayerRelatedTabs(
            tab,
            hasRecent,
            hasSimilar,
            true,
            { selectedTab.value = it },
            Color.White,
            MaterialTheme.colorScheme.primary,
        )
        Spacer(Modifier.height(AppSpacingTokens.content))
        when (tab) {
            LandscapeRelatedTab.RECENT -> PlayerRecentStationsSection(
                historyState,
                station?.id,
                { historyViewModel.loadNextPage(station?.countryId) },
                play,
            )
            LandscapeRelatedTab.SIMILAR -> PlayerSimilarStationsSection(
                stations = similarState.stations,
                isLoading = similarState.isLoading,
                isLoadFailed = similarState.isLoadFailed,
                currentStationId = station?.id,
                onLoadMore = similarViewModel::loadNextPage,
                onStationClick = play,
            )
            // The empty hint appears only after a failed load, and it shows the load-error text.
            LandscapeRelatedTab.FAVORITES -> PlayerStationCarousel(
                title = null,
                stations = favoritesState.stations,
                isLoading = favoritesState.isLoading,
                showEmptyHint = favoritesState.isLoadFailed,
                currentStationId = station?.id,
                emptyText = stringResource(R.string.favorites_load_error),
                onLoadMore = favoriteStationsViewModel::loadNextPage,
                onStationClick = play,
                showName = false,
            )
        }
    }
}

/**
 * Sizes the artwork from the screen configuration and centers it in a fixed-height slot.
 * clipToBounds cuts the glow, which is larger than the artwork, at the slot's edges.
 */
@Composable
fun FullScreenPlayerMediaSlot(
    stationId: Int?,
    stationLogoUrl: String,
    coverArtUrl: String?,
    showCoverArt: Boolean,
    contentDescription: String,
    coverArtPlaybackKey: String?,
    glowColor: Color,
    panelColor: Color,
    panelCornerRadius: Dp,
) {
    val configuration = LocalConfiguration.current
    val mediaMetrics = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveFullScreenPlayerPortraitMediaMetrics(
            configuration.screenWidthDp,
            configuration.screenHeightDp,
        )
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(mediaMetrics.slotHeight)
            .clipToBounds(),
        contentAlignment = Alignment.Center,
    ) {
        FullScreenPlayerHeroArtwork(
            stationId,
            stationLogoUrl,
            coverArtUrl,
            showCoverArt,
            contentDescription,
            coverArtPlaybackKey,
            glowColor,
            panelColor,
            panelCornerRadius,
            mediaMetrics.artworkSize,
        )
    }
}

/**
 * The square artwork is the smaller of 44% of the width and 24% of the height, each first clamped
 * to the artwork token range. The slot adds its extra height and is clamped to its own range. The
 * artwork is then capped at the slot height minus the padding. Example at 400×800dp: 176dp from
 * the width and 192dp from the height give 176dp when both fall inside the range.
 */
internal fun resolveFullScreenPlayerPortraitMediaMetrics(
    containerWidthDp: Int,
    containerHeightDp: Int
): FullScreenPlayerPortraitMediaMetrics {
    val tokens = FullScreenPlayerTokens
    val artworkWidth = (containerWidthDp.dp * 0.44f)
        .coerceIn(tokens.portraitArtworkMinSize, tokens.portraitArtworkMaxSize)
    val artworkHeight = (containerHeightDp.dp * 0.24f)
        .coerceIn(tokens.portraitArtworkMinSize, tokens.portraitArtworkMaxSize)
    val artworkSize = minOf(artworkWidth, artworkHeight)
    val mediaSlotHeight = (artworkSize + tokens.portraitArtworkSlotExtraHeight)
        .coerceIn(
            minimumValue = tokens.portraitMediaSlotMinHeight,
            maximumValue = tokens.portraitMediaSlotMaxHeight
        )

    return FullScreenPlayerPortraitMediaMetrics(
        slotHeight = mediaSlotHeight,
        artworkSize = artworkSize.coerceAtMost(mediaSlotHeight - tokens.portraitArtworkSlotPadding)
    )
}
