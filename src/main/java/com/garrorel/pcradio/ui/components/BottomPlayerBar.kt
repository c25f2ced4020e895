/*
 * Renders the app's bottom playback bar in three forms: a stateful bar wired to the view models, a
 * compact micro bar, and a larger mini bar. BottomPlayerBar collects player, cast, favorite,
 * settings and station-navigation state. It derives display text, bitrate, loading and spectrum
 * flags, and reaction data from that state, and builds the overflow-sheet actions. It then passes
 * everything positionally to PlayerContainer. MicroPlayer and MiniPlayer take only plain values
 * and callbacks. They resolve sizes and animated palette colors, handle taps, long presses and
 * drags, and draw an audio spectrum lifted above the bar's top edge. MiniPlayer hands its whole
 * layout to miniPlayerContent.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.Coil
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.player.BuildPlayerSearchQueryUseCase
import com.garrorel.pcradio.domain.player.PlaybackSpectrumFrame
import com.garrorel.pcradio.domain.player.ResolveLoadingIndicatorVisibilityUseCase
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.resolveCurrentTrackArtworkUrl
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModel
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModelFactory
import com.garrorel.pcradio.ui.player.RadioPlayerPlaybackController
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import kotlin.math.abs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Stateful entry point that bridges the view models to the UI. Every recomposition re-reads the
 * collected flows and rebuilds the callbacks, so values captured in lambdas, such as isFavorite,
 * are always from the latest composition. The overflow sheet is composed only while its local flag
 * is true. The final PlayerContainer call uses positional arguments, so any change to that
 * function's parameter order must be mirrored here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomPlayerBar(
    radioPlayerViewModel: RadioPlayerViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    playerUiState: PlayerUiState,
    onPlayerUiStateChange: (PlayerUiState) -> Unit,
    onPrimaryAction: (() -> Unit)? = null,
    showLoadingIndicator: Boolean = true,
    showSpectrum: Boolean = true,
    showTrackInfo: Boolean = true,
    showReactions: Boolean = true,
    showOverflowMenu: Boolean = true,
    showSkipControls: Boolean = true,
    showSleepTimer: Boolean = false,
    sleepTimerMillis: Long = 0L,
    onSleepTimer: (() -> Unit)? = null,
    onOpenSoundSettings: ((RadioPlayerViewModel) -> Unit)? = null,
    onOpenStationDetails: (() -> Unit)? = null,
    backgroundBrush: Brush,
    isExpanded: Boolean = false
) {
    // The context is passed into the helpers below that show messages or open other apps from
    // click handlers.
    val context = LocalContext.current
    // This is an unchecked cast: if the application object is not a PCRadioApp, it throws
    // ClassCastException during composition.
    val app = context.applicationContext as PCRadioApp
    // collectAsState reads the StateFlow's current value immediately and recomposes this function
    // whenever any of these flows emits.
    val isLocalPlaying by radioPlayerViewModel.isPlaying.collectAsState()
    val isPlayingOnCast by radioPlayerViewModel.isPlayingOnCast.collectAsState()
    val isCastActive by radioPlayerViewModel.isCastActive.collectAsState()
    val isLoading by radioPlayerViewModel.isStationLoading.collectAsState()
    // Local and cast playback state are merged into one flag, so the play/pause icon follows
    // whichever output is in use.
    val isPlaying = resolvePlayerIsPlaying(isCastActive, isPlayingOnCast, isLocalPlaying)
    // remember(app) keeps one Flow instance across recompositions. Without it, each recomposition
    // would create a new flow and restart collection. Until the first emission the value is false,
    // so the standard spectrum stays hidden.
    val playbackSpectrumEnabledBottomBar by remember(app) { app.settingsRepository.observeBottomPlayerVisualizer() }.collectAsStateWithLifecycle(initialValue = false)
    // This mode decides between the ADVANCED and STANDARD spectrum variants further down.
    val soundLibraryMode by radioPlayerViewModel.effectiveSoundLibraryMode.collectAsStateWithLifecycle()
    // Same remembered-flow pattern as above. The bitrate stays hidden until the setting first
    // emits.
    val showBitrate by remember(app) { app.settingsRepository.observeShowBitrateInBottomPlayer() }.collectAsStateWithLifecycle(initialValue = false)
    val station by radioPlayerViewModel.currentStation.collectAsState()
    val trackArtworks by radioPlayerViewModel.trackArtworkState.collectAsStateWithLifecycle()

    // Artwork is resolved from the current station together with the artwork state, so it updates
    // when either flow changes.
    val trackArtworkUrl = resolveCurrentTrackArtworkUrl(station, trackArtworks)
    // This is true only for a non-null, non-blank title. With no station, null == true is false.
    val hasActiveTrack = station?.currentTrackTitle?.isNotBlank() == true

    // The favorite set is observed so the heart state follows changes made elsewhere.
    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsState()
    // With no station loaded, isFavorite is false.
    val isFavorite = station?.let { favoriteIds.contains(it.id) } == true
    val stationId = station?.id
    // The user-station check runs only for a non-null id. When it is true, the catalog-only
    // actions below are replaced by null.
    val isUserStationInfo = stationId != null && UserStationPlaybackIds.isUserStationPlayerId(stationId)
    // This is null when no station is loaded. Otherwise the lambda captures this composition's
    // isFavorite, so it adds or removes based on the state shown at click time.
    val toggleFavorite = station?.let { currentStation ->
        { addOrRemoveFavorite(currentStation, context, isFavorite, favoriteStationsViewModel, api) }
    }
    // A missing logo becomes an empty string, and isLogoBlank is later derived from that.
    val logoUrl = station?.logoUrl ?: ""
    val onAirText = stringResource(R.string.on_air)
    // A null or blank track title falls back to the on-air string. For example, a title of "  "
    // shows the on-air text.
    val primaryLine = station?.currentTrackTitle?.takeIf { it.isNotBlank() } ?: onAirText
    // A null or blank station name is replaced by the placeholder string, so this line is never
    // empty.
    val secondaryLine = (station?.name ?: "").ifBlank { stringResource(R.string.station_placeholder) }
    val streams = station?.streams.orEmpty()
    val activeStreamIndex = station?.activeStreamIndex
    val explicitBitrateKbps = station?.activeStreamBitrateKbps
    // Keyed on all three inputs, so the bitrate is recomputed only when the explicit value, the
    // active index or the stream list changes.
    val activeStreamBitrateKbps = remember(explicitBitrateKbps, activeStreamIndex, streams) {
        resolveActiveStreamBitrateKbps(explicitBitrateKbps, activeStreamIndex, streams)
    }

    // The use case is created once per composition instance and then invoked like a function.
    val resolveLoadingIndicatorVisibility = remember { ResolveLoadingIndicatorVisibilityUseCase() }
    // The loading indicator is suppressed whenever the bar is expanded, even while a station is
    // loading.
    val showStationLoadingIndicator = resolveLoadingIndicatorVisibility(isLoading) && !isExpanded

    // Remaining sleep-timer seconds are derived from the enable flag and the millisecond value
    // passed in.
    val sleepTimerRemainingSeconds = rememberSleepTimerRemainingSeconds(showSleepTimer, sleepTimerMillis)

    // Previous/next station navigation
    val controller = remember(radioPlayerViewModel) { RadioPlayerPlaybackController(radioPlayerViewModel) }
    // The factory is rebuilt only when app or controller change. The controller itself is
    // recreated when a different RadioPlayerViewModel arrives.
    val navigationFactory = remember(app, controller) {
        PlayerStationNavigationViewModelFactory(
            app.database,
            app.stationRepository,
            controller,
            app.settingsRepository,
            app.playbackNavigationContextRepository
        )
    }
    // viewModel() returns an existing instance from the current ViewModelStoreOwner if one exists,
    // so a newly built factory does not replace an already-created navigation view model.
    val navViewModel: PlayerStationNavigationViewModel = viewModel(factory = navigationFactory)
    // Navigation state supplies the previous/next enabled flags used for the skip callbacks.
    val navState by navViewModel.uiState.collectAsState()

    // This restarts whenever the station id changes, including to or from null, so skip
    // availability follows the current station.
    LaunchedEffect(station?.id) {
        navViewModel.refreshAvailability()
    }

    // Coroutines launched in this scope are cancelled when BottomPlayerBar leaves the composition.
    val scope = rememberCoroutineScope()
    // stringResource is composable and cannot be called inside click lambdas, so the reaction
    // messages are resolved here and passed in as text.
    val reactionErrorText = stringResource(R.string.station_reaction_vote_failed)
    val reactionLimitedText = stringResource(R.string.station_reaction_vote_limited)
    val reactionThanksText = stringResource(R.string.station_reaction_vote_thanks)

    // The sheet flag lives in remember, not rememberSaveable, so it resets to closed after a
    // configuration change.
    var showOverflowSheet by remember { mutableStateOf(false) }
    // A fresh state holder is created per station id, so the previous station's reaction is
    // dropped immediately. The holder itself is passed to the like/dislike helpers.
    val stationReactionState = remember(app, stationId) { mutableStateOf<StationReactionState?>(null) }
    var stationReaction by stationReactionState

    // Reactions exist only for catalog stations with a positive id
    LaunchedEffect(app, stationId) {
        // LaunchedEffect cancels the earlier fetch when stationId changes. A null, zero or
        // negative id stores null without a request.
        stationReaction = if (stationId != null && stationId > 0) {
            app.stationRepository.getStationReactionSafely(stationId)
        } else {
            null
        }
    }

    // Like the loading use case, this is created once and called as a function.
    val buildPlayerSearchQuery = remember { BuildPlayerSearchQueryUseCase() }
    // The query is recomputed only when one of the three texts changes. It feeds the YouTube,
    // Google, Spotify and copy actions.
    val searchQuery = remember(primaryLine, secondaryLine, onAirText) {
        buildPlayerSearchQuery(primaryLine, secondaryLine, onAirText)
    }

    val extraLargeShape = MaterialTheme.shapes.extraLarge
    // The sheet shape is rebuilt only when the theme's extraLarge shape changes.
    val sheetShape = remember(extraLargeShape) { createTopRoundedShape(extraLargeShape) }
    // skipPartiallyExpanded makes the sheet open straight to its full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The shortcut action may be null. addShortcutClick below keeps it null in that case.
    val shortcutAction = rememberStationShortcutAction(
        stationId,
        secondaryLine,
        logoUrl,
        "bottom_player_shortcut"
    )

    // All remember calls in this block run only while the sheet is open, so their state is
    // discarded each time it closes.
    if (showOverflowSheet) {
        val broadcastHistoryAction = rememberStationBroadcastHistoryAction(stationId, secondaryLine, logoUrl)
        // Each optional callback is rewrapped in a new lambda, or stays null when the source is
        // null.
        val primaryActionClick = onPrimaryAction?.let { action -> { action() } }
        val toggleFavoriteClick = toggleFavorite?.let { action -> { action() } }
        // Details are offered only for a catalog station that has an id, and only when the caller
        // supplied a handler.
        val stationDetailsClick = if (stationId != null && !isUserStationInfo) {
            onOpenStationDetails?.let { action -> { action() } }
        } else {
            null
        }
        // The sheet is closed first, then the report is sent with the currently active stream
        // index, which may be null.
        val reportStreamClick = if (stationId != null && !isUserStationInfo) {
            {
                showOverflowSheet = false
                submitStationPlaybackReport(stationId, app, scope, activeStreamIndex, context)
            }
        } else {
            null
        }
        // Like and dislike receive the same state holder plus the three message texts, so either
        // one can update the reaction shown in the sheet.
        val likeClick = if (stationId != null && !isUserStationInfo) {
            {
                submitLikeReaction(stationId, app, scope, context, reactionLimitedText, reactionThanksText, stationReactionState, reactionErrorText)
            }
        } else {
            null
        }
        val dislikeClick = if (stationId != null && !isUserStationInfo) {
            {
                submitDislikeReaction(stationId, app, scope, context, reactionLimitedText, reactionThanksText, stationReactionState, reactionErrorText)
            }
        } else {
            null
        }
        // The sheet is hidden before the shortcut action runs.
        val addShortcutClick = shortcutAction?.let { action ->
            {
                showOverflowSheet = false
                action()
            }
        }
        // A user station has no catalog link to share.
        val shareStationClick = if (stationId != null && !isUserStationInfo) {
            { shareStationLink(context, stationId) }
        } else {
            null
        }
        // The label and value are chosen as a pair. With a track playing, the track title is
        // shown; otherwise the station name.
        val trackMenuLabel = if (hasActiveTrack) {
            stringResource(R.string.player_menu_track_on_air)
        } else {
            stringResource(R.string.player_menu_current_station)
        }
        // For example, with no track, this shows secondaryLine under the current-station label.
        val trackMenuValue = if (hasActiveTrack) primaryLine else secondaryLine

        // Arguments are positional, so their order must match BottomPlayerOverflowSheet's
        // parameters. Dismissal only clears the local flag.
        BottomPlayerOverflowSheet(
            sheetState,
            sheetShape,
            { showOverflowSheet = false },
            primaryActionClick,
            broadcastHistoryAction,
            toggleFavoriteClick,
            stationDetailsClick,
            isFavorite,
            reportStreamClick,
            stationReaction,
            likeClick,
            dislikeClick,
            streams,
            activeStreamIndex,
            isUserStationInfo,
            isUserStationInfo,
            { index: Int -> radioPlayerViewModel.selectStationStream(index) },
            { openYouTubeSearch(context, searchQuery) },
            { openGoogleSearch(context, searchQuery) },
            { copyAppNameToClipboard(context, searchQuery) },
            { openSpotifySearch(context, searchQuery) },
            { onOpenSoundSettings?.invoke(radioPlayerViewModel) },
            trackMenuLabel,
            trackMenuValue,
            onAddShortcut = addShortcutClick,
            onShareStation = shareStationClick,
        )
    }

    // This flag is derived from the empty-string fallback above.
    val isLogoBlank = logoUrl.isBlank()
    // Skip callbacks are null when navigation disallows them, rather than being no-ops.
    val onSkipPrevious = if (navState.isPreviousEnabled) {
        { navViewModel.playPrevious() }
    } else {
        null
    }
    val onSkipNext = if (navState.isNextEnabled) {
        { navViewModel.playNext() }
    } else {
        null
    }
    // ADVANCED mode shows its spectrum regardless of the bottom-bar visualizer setting. STANDARD
    // mode also needs that setting. Example: showSpectrum true, mode STANDARD, setting false gives
    // neither spectrum.
    val showAdvancedSpectrum = showSpectrum && soundLibraryMode == SoundLibraryMode.ADVANCED
    val showStandardSpectrum = showSpectrum && soundLibraryMode == SoundLibraryMode.STANDARD &&
        playbackSpectrumEnabledBottomBar

    // This is a long positional call. Inserting or reordering a parameter in PlayerContainer would
    // silently shift values of matching types.
    PlayerContainer(
        playerUiState,
        onPlayerUiStateChange,
        logoUrl,
        primaryLine,
        secondaryLine,
        hasActiveTrack,
        isPlaying,
        showStationLoadingIndicator,
        isLogoBlank,
        isFavorite,
        isUserStationInfo,
        showTrackInfo,
        showReactions,
        showSkipControls,
        showLoadingIndicator,
        activeStreamBitrateKbps,
        showBitrate,
        sleepTimerRemainingSeconds,
        onSleepTimer,
        { onOpenSoundSettings?.invoke(radioPlayerViewModel) },
        { showOverflowSheet = true },
        toggleFavorite,
        { radioPlayerViewModel.togglePlayPause() },
        onSkipPrevious,
        onSkipNext,
        backgroundBrush,
        isExpanded,
        radioPlayerViewModel.playbackSpectrumFrames,
        playbackSpectrumEnabledBottomBar,
        showAdvancedSpectrum,
        showStandardSpectrum,
        Modifier.fillMaxWidth(),
        trackArtworkUrl,
        onOpenPlayer = { onPrimaryAction?.invoke() }
    )
}

/**
 * Shows two pill-shaped counters, dislikes first and then likes, each with a decorative icon and
 * the count rendered as plain text.
 */
@Composable
internal fun StationReactionBadge(
    reaction: StationReactionState,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 999.dp corner radius is larger than half the 34dp height, which makes the pill ends
        // fully round.
        Row(
            modifier = Modifier
                .height(34.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(Color.Black.copy(alpha = 0.18f))
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description marks the icon as decorative. The number beside it
            // carries the information.
            Icon(
                imageVector = Icons.Default.ThumbDown,
                contentDescription = null,
                tint = PlayerIconSecondary,
                modifier = Modifier.size(12.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = reaction.dislikesCount.toString(),
                color = PlayerIconSecondary,
                style = MaterialTheme.typography.labelLarge
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        // Same pill styling as the dislike counter, so the two read as a matched pair.
        Row(
            modifier = Modifier
                .height(34.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(Color.Black.copy(alpha = 0.18f))
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.ThumbUp,
                contentDescription = null,
                tint = PlayerIconSecondary,
                modifier = Modifier.size(12.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = reaction.likesCount.toString(),
                color = PlayerIconSecondary,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * White at 70% opacity, used for the reaction icons and counts.
 */
internal val PlayerIconSecondary = Color.White.copy(alpha = 0.7f)

/**
 * Durations are in milliseconds. The two animation values are Int, while the visible duration is
 * Long.
 */
internal val ReactionAnimationDuration = 280
internal val ReactionSuccessAnimationDuration = 320
internal val ReactionVisibleDuration = 3100L

// Compact player bar: station line, play/pause control and an optional
// audio spectrum drawn above the bar.
@Composable
fun MicroPlayer(
    stationLogoUrl: String,
    stationName: String,
    trackTitle: String,
    isLive: Boolean,
    isPlaying: Boolean,
    showLogo: Boolean = false,
    showTitle: Boolean = false,
    showBorder: Boolean = true,
    isHighlighted: Boolean = true,
    showBitrate: Boolean = true,
    bitrateKbps: Int? = null,
    onExpandToMini: () -> Unit,
    onLongPress: () -> Unit = {},
    onTogglePlayPause: () -> Unit,
    isMuted: Boolean = false,
    spectrumFrames: Flow<PlaybackSpectrumFrame> = flowOf(PlaybackSpectrumFrame.Empty),
    spectrumMirrored: Boolean = false,
    showSpectrum: Boolean = true,
    showBadge: Boolean = false,
    modifier: Modifier = Modifier,
    secondaryLine: String? = null,
) {
    // The context is used to build the logo image request and to get Coil's image loader.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val fontScale = LocalDensity.current.fontScale
    // This factor scales the text sizes below. For example, 0.9 turns 16sp into 14.4sp.
    val widthScale = StationTypographyTokens.compactWidthScale(configuration.screenWidthDp)
    // Container height depends on the MICRO state, screen size and font scale, and is applied as
    // dp on the outer Box.
    val containerHeight = resolvePlayerContainerHeight(
        PlayerUiState.MICRO,
        configuration.screenWidthDp,
        configuration.screenHeightDp,
        fontScale
    )

    // One interaction source feeds the clickable, focus detection and press detection, so all
    // three describe the same button.
    val playButtonInteractionSource = remember { MutableInteractionSource() }
    val isPlayButtonFocused by playButtonInteractionSource.collectIsFocusedAsState()
    // The TV focus ring is shown only when the button is focused and the helper also allows TV
    // focus visuals.
    val shouldUseTvRemoteFocusVisual = isPlayButtonFocused && rememberShouldUseTvRemoteFocusVisuals()
    // Press state is also given isPlaying, in addition to the interaction source.
    val isPlayButtonPressed = rememberAppTransientPressed(
        playButtonInteractionSource,
        isPlaying
    )
    // While pressed, the button shrinks to 95% over 120 ms.
    val playButtonScale by animateFloatAsState(
        targetValue = if (isPlayButtonPressed) 0.95f else 1f,
        animationSpec = tween(durationMillis = 120),
        label = "micro_player_play_button_scale"
    )

    // Station name, or the track title when the station name is blank
    val primaryLineText = remember(stationName, trackTitle) {
        // For example, a blank station name with the title "Song" shows "Song".
        if (stationName.isBlank()) trackTitle else stationName
    }

    // Palette taken from the station logo
    val defaultSurfaceColor = MaterialTheme.colorScheme.surfaceContainerHigh
    // Primary color is passed in as one of the palette inputs.
    val primaryColor = MaterialTheme.colorScheme.primary
    val miniPlayerPalette = rememberMiniPlayerPalette(
        stationLogoUrl,
        isHighlighted,
        defaultSurfaceColor,
        primaryColor
    )
    // The play button changes color over 650 ms with easing, which is slower than the 200 ms
    // spectrum tint.
    val playButtonColor by animateColorAsState(
        targetValue = miniPlayerPalette.playButton,
        animationSpec = tween(durationMillis = 650, easing = FastOutSlowInEasing),
        label = "micro_player_play_button_color"
    )
    val spectrumLeftColor by animateColorAsState(
        targetValue = miniPlayerPalette.middle,
        animationSpec = tween(200),
        label = "micro_player_spectrum_tint"
    )
    // The left and middle spectrum colors are the same animated value.
    val spectrumMiddleColor = spectrumLeftColor
    // The surface variant color is passed in alongside the animated tint.
    val resolvedSpectrumColor = resolvePlayerSpectrumColor(
        spectrumMiddleColor,
        MaterialTheme.colorScheme.surfaceVariant
    )

    // The icon resource and its content description both follow isPlaying, so screen readers
    // announce the action the tap will perform.
    val playPauseIconRes = resolvePlayPauseIconRes(isPlaying)
    val playPauseIconPainter = painterResource(playPauseIconRes)
    val playPauseContentDescription = if (isPlaying) {
        stringResource(R.string.player_pause_cd)
    } else {
        stringResource(R.string.player_play_cd)
    }
    // A label exists only when showBitrate is set and the bitrate is positive. Null or 0 gives no
    // label.
    val miniPlayerBitrateLabel =
        if (showBitrate && bitrateKbps != null && bitrateKbps > 0) {
            formatMiniPlayerBitrateLabel(bitrateKbps)
        } else {
            null
        }
    // The icon's horizontal offset depends on whether it shows play or pause.
    val playPauseIconOffsetX = resolveBottomPlayerPlayPauseIconOffsetX(isPlaying)

    // The Box holds both the surface and the spectrum. The spectrum sits outside the surface so
    // the surface can stay at the container height.
    Box(
        modifier = modifier
            .padding(
                horizontal = BottomPlayerBarTokens.microHorizontalMargin
            )
            .height(containerHeight.dp)
    ) {
        // The surface is 95% opaque, has no elevation, and uses the micro corner radii.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .testTag("micro_player_surface"),
            shape = RoundedCornerShape(
                topStart = BottomPlayerBarTokens.microLeftCornerRadius,
                bottomStart = BottomPlayerBarTokens.microLeftCornerRadius,
                topEnd = BottomPlayerBarTokens.microRightCornerRadius,
                bottomEnd = BottomPlayerBarTokens.microRightCornerRadius
            ),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.95f),
            contentColor = MaterialTheme.colorScheme.onSurface,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp
        ) {
            // A tap expands to the mini player and a long press calls onLongPress. Both cover the
            // whole surface except the play button.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .combinedClickable(
                        onClick = onExpandToMini,
                        onLongClick = onLongPress
                    )
                    .then(
                        if (showBorder) {
                            // The border reuses the surface's corner radii, so it traces the same
                            // outline.
                            Modifier.border(
                                width = 1.dp,
                                color = Color(0xFFFFD54F),
                                shape = RoundedCornerShape(
                                    topStart = BottomPlayerBarTokens.microLeftCornerRadius,
                                    bottomStart = BottomPlayerBarTokens.microLeftCornerRadius,
                                    topEnd = BottomPlayerBarTokens.microRightCornerRadius,
                                    bottomEnd = BottomPlayerBarTokens.microRightCornerRadius
                                )
                            )
                        } else {
                            // With the border off, an empty Modifier keeps the chain unchanged.
                            Modifier
                        }
                    )
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(
                            horizontal = 8.dp,
                            vertical = 8.dp
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Left side: Station logo (optional)
                    if (showLogo && stationLogoUrl.isNotBlank()) {
                        // The logo is requested at 56 px and drawn at 48dp. It is skipped when
                        // showLogo is false or the URL is blank.
                        AsyncImage(
                            model = remember(stationLogoUrl, context) {
                                ImageRequest.Builder(context)
                                    .data(stationLogoUrl)
                                    .size(56)
                                    .build()
                            },
                            contentDescription = null,
                            imageLoader = Coil.imageLoader(context),
                            modifier = Modifier
                                .size(48.dp)
                        )
                        // Only a 2dp gap follows the logo. The text column is also pulled 16dp
                        // left when showLogo is set.
                        Spacer(modifier = Modifier.width(2.dp))
                    }

                    // Center: Track title and waveform/LIVE
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .then(
                                if (showLogo) Modifier.offset(x = (-16).dp)
                                else Modifier
                            ),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Primary title, only when showTitle is set
                        if (showTitle) {
                            // This line is shown only when showTitle is set. Sizes scale with
                            // widthScale, the text is one ellipsized line, and it is nudged 2dp
                            // up.
                            Text(
                                text = primaryLineText,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    fontSize = 16.sp * widthScale,
                                    lineHeight = 21.sp * widthScale,
                                    fontWeight = FontWeight.Medium,
                                    lineHeightStyle = LineHeightStyle(
                                        alignment = LineHeightStyle.Alignment.Center,
                                        trim = LineHeightStyle.Trim.None
                                    )
                                ),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                color = MaterialTheme.colorScheme.onSurface,
                                modifier = Modifier.offset(y = (-2).dp)
                            )

                            // The 2dp gap appears only when a secondary line follows. Otherwise
                            // the spacer has zero height.
                            Spacer(modifier = Modifier.height(
                                if (!secondaryLine.isNullOrEmpty()) 2.dp else 0.dp
                            ))
                        }

                        // Second line or waveform/LIVE below
                        if (!secondaryLine.isNullOrEmpty()) {
                            // Two-line mode: show secondaryLine (e.g., track title)
                            Text(
                                text = secondaryLine,
                                style = MaterialTheme.typography.labelMedium.copy(
                                    fontSize = 13.sp * widthScale,
                                    lineHeight = 18.sp * widthScale,
                                    fontWeight = FontWeight.SemiBold,
                                    lineHeightStyle = LineHeightStyle(
                                        alignment = LineHeightStyle.Alignment.Center,
                                        trim = LineHeightStyle.Trim.None
                                    )
                                ),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                color = Color(0xFFADB0BB)
                            )
                        } else {
                            // Single-line mode: show waveform/LIVE
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                // Used in single-line mode, that is, when secondaryLine is null or
                                // empty. Live stations get a badge; others get waves plus an
                                // optional bitrate.
                                if (isLive) {
                                    LiveBadge(
                                        isPlaying = isPlaying,
                                        isFocused = shouldUseTvRemoteFocusVisual
                                    )
                                } else {
                                    // The waves use the theme primary color, not the palette.
                                    AnimatedAudioWaves(
                                        isPlaying = isPlaying,
                                        accentColor = MaterialTheme.colorScheme.primary,
                                        modifier = Modifier.padding(start = 1.dp)
                                    )
                                    // Nothing is drawn when the label is null, for example when
                                    // bitrateKbps is 0.
                                    miniPlayerBitrateLabel?.let { bitrateLabel ->
                                        Text(
                                            text = bitrateLabel,
                                            style = MaterialTheme.typography.labelSmall.copy(
                                                fontSize = 10.sp,
                                                fontWeight = FontWeight.Bold
                                            ),
                                            color = Color(0xFF94A3B8),
                                            maxLines = 1
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // A fixed 8dp separates the text column from the play button.
                    Spacer(modifier = Modifier.width(8.dp))

                    // Right side: Play/pause button
                    Box(
                        modifier = Modifier
                            .size(56.dp)
                            .scale(scale = playButtonScale)
                            .then(
                                if (shouldUseTvRemoteFocusVisual) {
                                    // The TV focus highlight uses a circle, matching the 56dp
                                    // round button.
                                    Modifier.appTvRemoteFocusHighlight(true, CircleShape)
                                } else {
                                    // With no TV focus, an empty Modifier leaves the chain
                                    // unchanged.
                                    Modifier
                                }
                            )
                            .clickable(
                                interactionSource = playButtonInteractionSource,
                                indication = null,
                                onClick = onTogglePlayPause
                            )
                            .testTag("player_play_pause_button"),
                        contentAlignment = Alignment.Center
                    ) {
                        // Background circle in the palette color
                        Box(
                            modifier = Modifier
                                .size(56.dp)
                                .background(
                                    color = playButtonColor,
                                    shape = CircleShape
                                )
                        )

                        // Play/pause icon
                        Icon(
                            painter = playPauseIconPainter,
                            contentDescription = playPauseContentDescription,
                            tint = Color.White,
                            modifier = Modifier
                                .size(28.dp)
                                .offset(x = playPauseIconOffsetX)
                        )
                    }
                }
            }
        }

        // Spectrum visualizer - above the player at the top
        if (showSpectrum) {
            // Placed at TopCenter and shifted up by its own height, it draws entirely above the
            // bar. zIndex 1 puts it over its siblings.
            AudioSpectrumVisualizer(
                spectrumFrames,
                spectrumMirrored,
                resolvedSpectrumColor,
                true,
                BottomPlayerBarTokens.microLeftCornerRadius,
                BottomPlayerBarTokens.microRightCornerRadius,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .zIndex(1f)
                    .fillMaxWidth()
                    .height(BottomPlayerBarTokens.spectrumHeight)
                    .offset(y = -BottomPlayerBarTokens.spectrumHeight)
                    .testTag("micro_player_audio_spectrum")
            )
        }
    }
}

/**
 * Forwards every argument positionally to MicroPlayer, with no defaults. Because secondaryLine is
 * a non-null String, an empty string selects the single-line waveform/LIVE mode.
 */
@Composable
fun MicroPlayerRestart(
    stationLogoUrl: String,
    stationName: String,
    trackTitle: String,
    isLive: Boolean,
    isPlaying: Boolean,
    showLogo: Boolean,
    showTitle: Boolean,
    showBorder: Boolean,
    isHighlighted: Boolean,
    showBitrate: Boolean,
    bitrateKbps: Int?,
    onExpandToMini: () -> Unit,
    onLongPress: () -> Unit,
    onTogglePlayPause: () -> Unit,
    isMuted: Boolean,
    spectrumFrames: Flow<PlaybackSpectrumFrame>,
    spectrumMirrored: Boolean,
    showSpectrum: Boolean,
    showBadge: Boolean,
    modifier: Modifier,
    secondaryLine: String
) {
    // The argument order mirrors MicroPlayer's parameter order exactly, so both must change
    // together.
    MicroPlayer(
        stationLogoUrl, stationName, trackTitle, isLive, isPlaying, showLogo, showTitle, showBorder,
        isHighlighted, showBitrate, bitrateKbps, onExpandToMini, onLongPress, onTogglePlayPause, isMuted,
        spectrumFrames, spectrumMirrored, showSpectrum, showBadge, modifier, secondaryLine
    )
}

/**
 * Taller player bar that resolves size metrics, focus state, animated palette colors and a drag
 * gesture. It then lays out its content through miniPlayerContent and draws the spectrum above the
 * bar.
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
    spectrumFrames: Flow<PlaybackSpectrumFrame> = flowOf(PlaybackSpectrumFrame.Empty),
    spectrumActive: Boolean = false,
    showSpectrum: Boolean = true,
    isCompact: Boolean = false,
    modifier: Modifier = Modifier,
    testTagName: String? = null
) {
    // The context is passed down to the content composable.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val fontScale = LocalDensity.current.fontScale
    // The listener flag is part of the metrics key, so the metrics are recomputed when the count
    // crosses zero.
    val hasListeners = listenerCount > 0
    // Metrics are recomputed only when screen size, font scale or listener presence changes.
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
    // This source is used by the surface's clickable, so focus on the bar itself drives the focus
    // border.
    val surfaceInteractionSource = remember { MutableInteractionSource() }
    val isSurfaceFocused by surfaceInteractionSource.collectIsFocusedAsState()
    // When the bar is not focused, the result is false without consulting the TV-visuals helper.
    val shouldShowFocusBorder = if (isSurfaceFocused) {
        rememberShouldUseTvRemoteFocusVisuals()
    } else {
        false
    }
    // The focus colors provide the border color used when the surface is focused.
    val focusColors = rememberAppTvRemoteFocusColors()
    val buttonInteractionSource = remember { MutableInteractionSource() }
    // The more button's focus state is forwarded to the content.
    val moreButtonInteractionSource = remember { MutableInteractionSource() }
    val isMoreButtonFocused by moreButtonInteractionSource.collectIsFocusedAsState()
    // Focus requesters are created once and passed to the content.
    val playFocusRequester = remember { FocusRequester() }
    val previousFocusRequester = remember { FocusRequester() }
    val nextFocusRequester = remember { FocusRequester() }
    val isButtonFocused by buttonInteractionSource.collectIsFocusedAsState()
    // The same focus pattern as the surface, applied to the play button's interaction source.
    val playButtonShouldShowFocusBorder = if (isButtonFocused) {
        rememberShouldUseTvRemoteFocusVisuals()
    } else {
        false
    }
    // The play button shrinks to 95% over 120 ms while the press state is true.
    val isPlayPauseButtonPressed = rememberAppTransientPressed(buttonInteractionSource, isPlaying)
    val playPauseButtonScale by animateFloatAsState(
        targetValue = if (isPlayPauseButtonPressed) 0.95f else 1f,
        animationSpec = tween(durationMillis = 120),
        label = "mini_player_play_button_scale"
    )
    // The palette is computed from the logo URL, the highlight flag and two theme colors.
    val palette = rememberMiniPlayerPalette(
        stationLogoUrl,
        isHighlighted,
        MaterialTheme.colorScheme.surfaceContainerHigh,
        MaterialTheme.colorScheme.primary
    )
    // The top, middle, bottom and glow colors each animate over 200 ms, so palette changes
    // crossfade rather than jump.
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
    // The play button color animates over 650 ms with FastOutSlowIn, like MicroPlayer's button.
    val playButtonTrackColor by animateColorAsState(
        targetValue = palette.playButton,
        animationSpec = tween(durationMillis = 650, easing = FastOutSlowInEasing),
        label = "mini_player_play_button_color"
    )
    // The spectrum tint uses the animated middle color against the surface color.
    val spectrumColor = resolvePlayerSpectrumColor(
        middleColor,
        MaterialTheme.colorScheme.surface
    )
    // The icon follows isPlaying through the shared resolver used by MicroPlayer.
    val playPauseIcon = painterResource(resolvePlayPauseIconRes(isPlaying))

    val playDescription = if (isPlaying) stringResource(R.string.player_pause_cd) else stringResource(R.string.player_play_cd)
    val favoriteDescription = if (isFavorite) {
        stringResource(R.string.remove_from_favorites_cd)
    } else {
        stringResource(R.string.add_to_favorites_cd)
    }
    // Null when bitrateKbps is null, showBitrate is false or the value is not positive. Otherwise
    // the value is formatted.
    val bitrateBadgeLabel = bitrateKbps
        ?.takeIf { showBitrate && it > 0 }
        ?.let(::formatMiniPlayerBitrateLabel)
    // Swipe down collapses to micro, swipe up opens the player, horizontal swipes switch stations.
    val miniPlayerDragModifier = Modifier.pointerInput(onOpenPlayer, onPlayPrevious, onPlayNext) {
        // The totals accumulate over a whole drag in pixels and are reset at the end or on cancel.
        var totalX = 0f
        var totalY = 0f
        detectDragGestures(
            onDragEnd = {
                val absX = abs(totalX)
                val absY = abs(totalY)
                when {
                    // The threshold is 56 px. A vertical swipe wins only when its travel is at
                    // least the horizontal travel. For example, totalY 70 and totalX 70 collapses
                    // the bar.
                    totalY >= 56f && absY >= absX -> {
                        onCollapseToMicro()
                    }
                    // An upward drag of at least 56 px that is mostly vertical opens the full
                    // player.
                    totalY <= -56f && absY >= absX -> {
                        onOpenPlayer()
                    }
                    // This check runs after the vertical ones. For example, totalX -100 and totalY
                    // 60 gives absY < absX, so it skips collapse and plays the next station. A
                    // left drag means next.
                    totalX <= -56f && onPlayNext != null -> {
                        onPlayNext()
                    }
                    // A right drag of at least 56 px plays the previous station. With a null
                    // callback, nothing happens.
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
    // A local alias for the token object.
    val tokens = BottomPlayerBarTokens
    // The left corners use a fixed token radius, and the right corners come from screen
    // dimensions.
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
    // The icon offset follows the play/pause state, as in MicroPlayer.
    val desiredIconOffset = resolveBottomPlayerPlayPauseIconOffsetX(isPlaying)

    // The outer Box carries the horizontal margin and the metric height. The spectrum is drawn
    // within it but offset above.
    Box(
        modifier = modifier
            .padding(horizontal = tokens.horizontalMargin)
            .height(metrics.height)
    ) {
        // When focused, both the TV highlight modifier and a 2.5dp border are applied with the bar
        // shape.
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
                // The border appears only when the surface has TV-visual focus.
                BorderStroke(
                    width = 2.5.dp,
                    color = focusColors.border
                )
            } else {
                null
            }
        ) {
            // Named arguments are used here, so the order of parameters in miniPlayerContent does
            // not matter for this call.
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
                onPlayPrevious = onPlayPrevious,
                onPlayNext = onPlayNext,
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
            // The right radius is capped at half the bar height. For example, a 64dp bar with a
            // resolved 40dp radius gives 32dp, which keeps the spectrum corners within the bar's
            // outline.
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

/**
 * Lays out the mini bar: a clipped, brush-filled, clickable and draggable container holding the
 * text column, an optional volume chip, and the playback controls when not compact.
 */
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
    onPlayPrevious: (() -> Unit)?,
    onPlayNext: (() -> Unit)?,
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
    // Modifier order matters here. Clipping before the background keeps the brush inside barShape,
    // and the drag modifier precedes the click. Both a tap and a long press call onRequestMenu.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(metrics.height)
            .clip(barShape)
            .then(if (testTagName != null) Modifier.testTag(testTagName) else Modifier)
            .then(miniPlayerDragModifier)
            .combinedClickable(surfaceInteractionSource, null, onClick = onRequestMenu, onLongClick = onRequestMenu)
            .background(brush = backgroundBrush)
            .padding(
                start = metrics.containerInnerStartPadding,
                top = 0.dp,
                end = if (showVolume) {
                    // With the volume chip shown, only the standard inner end padding is used.
                    metrics.containerInnerEndPadding
                } else {
                    // Without volume, the end padding grows by the reserved control width minus
                    // 56dp. For example, 12dp plus (160dp minus 56dp) gives 116dp.
                    metrics.containerInnerEndPadding + (metrics.playerControlsReservedWidth - 56.dp)
                },
                bottom = 0.dp
            )
    ) {
        // This Box fills the padded area so children can align to its start and end.
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The end padding reserves the controls' width so text does not run under the buttons.
            // A blank track title falls back to the unknown-track string.
            MiniPlayerTextColumn(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(
                        start = metrics.containerInnerEndPadding,
                        top = metrics.containerInnerEndPadding,
                        end = metrics.playerControlsReservedWidth + metrics.containerInnerEndPadding,
                        bottom = metrics.containerInnerEndPadding
                    ),
                trackLabel = trackTitle.ifBlank { stringResource(R.string.track_unknown) },
                stationName = stationName,
                isLive = isLive,
                isPlaying = isPlaying,
                bitrateLabel = bitrateBadgeLabel,
                listenerCount = listenerCount,
                onRequestMore = onRequestMore
            )

            // The compact chip size replaces 56dp, and the icon shrinks from 28dp to 24dp, when
            // isCompact is set.
            val compactSize = 48.dp
            
            // The volume chip's click opens the full player and does not change volume here.
            if (showVolume) {
                MiniPlayerRemoteActionChip(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = metrics.containerInnerEndPadding),
                    icon = AppIcons.volume,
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
                // Controls are drawn only when not compact. When volume is shown, they shift left
                // by 56dp plus the content gap to sit beside the chip.
                PlayerControls(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = metrics.containerInnerEndPadding + if (showVolume) 56.dp + metrics.contentGap else 0.dp),
                    isPlaying = isPlaying,
                    isFocused = playButtonShouldShowFocusBorder,
                    showPrevious = showPrevious,
                    showNext = showNext,
                    onTogglePlayPause = onTogglePlayPause,
                    onPlayPrevious = onPlayPrevious,
                    onPlayNext = onPlayNext,
                    interactionSource = buttonInteractionSource,
                    scale = playPauseButtonScale,
                    size = metrics.playButtonSize,
                    iconSize = metrics.playPauseIconSize,
                    gap = metrics.contentGap
                )
            }
        }
        }
}
