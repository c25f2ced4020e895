@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.player.BuildPlayerSearchQueryUseCase
import com.garrorel.pcradio.domain.player.ResolveLoadingIndicatorVisibilityUseCase
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.resolveCurrentTrackArtworkUrl
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModel
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModelFactory
import com.garrorel.pcradio.ui.player.RadioPlayerPlaybackController
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import kotlinx.coroutines.launch

/**
 * Bottom bar for the current station: collects playback, cast, favorite and navigation state from
 * the view models and passes the derived values to PlayerContainer and, while open, the overflow
 * sheet.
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
    val context = LocalContext.current
    // Throws ClassCastException if the application is not PCRadioApp.
    val app = context.applicationContext as PCRadioApp
    val isLocalPlaying by radioPlayerViewModel.isPlaying.collectAsState()
    val isPlayingOnCast by radioPlayerViewModel.isPlayingOnCast.collectAsState()
    val isCastActive by radioPlayerViewModel.isCastActive.collectAsState()
    val isLoading by radioPlayerViewModel.isStationLoading.collectAsState()
    val isPlaying = resolvePlayerIsPlaying(isCastActive, isPlayingOnCast, isLocalPlaying)
    val playbackSpectrumEnabledBottomBar by remember(app) { app.settingsRepository.observeBottomPlayerVisualizer() }.collectAsStateWithLifecycle(initialValue = false)
    val soundLibraryMode by radioPlayerViewModel.effectiveSoundLibraryMode.collectAsStateWithLifecycle()
    val station by radioPlayerViewModel.currentStation.collectAsState()
    val trackArtworks by radioPlayerViewModel.trackArtworkState.collectAsStateWithLifecycle()

    val trackArtworkUrl = resolveCurrentTrackArtworkUrl(station, trackArtworks)
    val hasActiveTrack = station?.currentTrackTitle?.isNotBlank() == true

    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsState()
    val isFavorite = station?.let { favoriteIds.contains(it.id) } == true
    val stationId = station?.id
    // User stations get no details, stream report or voting: those actions are null for them.
    val isUserStationInfo = stationId != null && UserStationPlaybackIds.isUserStationPlayerId(stationId)
    // Null when no station is loaded. The lambda captures isFavorite from this composition, so it
    // is rebuilt on every recomposition to toggle from the current state.
    val toggleFavorite = station?.let { currentStation ->
        { addOrRemoveFavorite(currentStation, context, isFavorite, favoriteStationsViewModel, api) }
    }
    val logoUrl = station?.logoUrl ?: ""
    val onAirText = stringResource(R.string.on_air)
    // A blank track title counts as no track, and the "on air" text is shown instead.
    val primaryLine = station?.currentTrackTitle?.takeIf { it.isNotBlank() } ?: onAirText
    val secondaryLine = (station?.name ?: "").ifBlank { stringResource(R.string.station_placeholder) }
    val streams = station?.streams.orEmpty()
    val activeStreamIndex = station?.activeStreamIndex
    val explicitBitrateKbps = station?.activeStreamBitrateKbps
    // Recomputed only when the explicit bitrate, active stream index or stream list changes.
    val activeStreamBitrateKbps = remember(explicitBitrateKbps, activeStreamIndex, streams) {
        resolveActiveStreamBitrateKbps(explicitBitrateKbps, activeStreamIndex, streams)
    }

    val resolveLoadingIndicatorVisibility = remember { ResolveLoadingIndicatorVisibilityUseCase() }
    // Never shown while the player is expanded.
    val showStationLoadingIndicator = resolveLoadingIndicatorVisibility(isLoading) && !isExpanded

    val sleepTimerRemainingSeconds = rememberSleepTimerRemainingSeconds(showSleepTimer, sleepTimerMillis)

    // Previous/next station navigation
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
    // viewModel() returns the instance already held by the current owner, so the factory is used
    // only when the view model is first created.
    val navViewModel: PlayerStationNavigationViewModel = viewModel(factory = navigationFactory)
    val navState by navViewModel.uiState.collectAsState()

    // Runs again whenever the station id changes, including to null, so previous/next availability
    // follows the current station.
    LaunchedEffect(station?.id) {
        navViewModel.refreshAvailability()
    }

    val scope = rememberCoroutineScope()
    val reactionErrorText = stringResource(R.string.station_reaction_vote_failed)
    val reactionLimitedText = stringResource(R.string.station_reaction_vote_limited)
    val reactionThanksText = stringResource(R.string.station_reaction_vote_thanks)

    var showOverflowSheet by remember { mutableStateOf(false) }
    // Keyed on the station id, so switching stations drops the previous station's counts at once
    // instead of showing them until the new fetch returns.
    val stationReactionState = remember(app, stationId) { mutableStateOf<StationReactionState?>(null) }
    var stationReaction by stationReactionState

    // Reactions exist only for catalog stations with a positive id
    LaunchedEffect(app, stationId) {
        // The effect restarts when the station changes, which cancels a fetch still running for
        // the previous station, so its late result can't overwrite the new one.
        stationReaction = if (stationId != null && stationId > 0) {
            app.stationRepository.getStationReactionSafely(stationId)
        } else {
            null
        }
    }

    val buildPlayerSearchQuery = remember { BuildPlayerSearchQueryUseCase() }
    // Rebuilt only when the shown lines change, not on every recomposition.
    val searchQuery = remember(primaryLine, secondaryLine, onAirText) {
        buildPlayerSearchQuery(primaryLine, secondaryLine, onAirText)
    }

    val extraLargeShape = MaterialTheme.shapes.extraLarge
    val sheetShape = remember(extraLargeShape) { createTopRoundedShape(extraLargeShape) }
    // Skipping the partial state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val shortcutAction = rememberStationShortcutAction(
        stationId,
        secondaryLine,
        logoUrl,
        "bottom_player_shortcut"
    )

    // The sheet and its click handlers are built only while it is open.
    if (showOverflowSheet) {
        val broadcastHistoryAction = rememberStationBroadcastHistoryAction(stationId, secondaryLine, logoUrl)
        val primaryActionClick = onPrimaryAction?.let { action -> { action() } }
        val toggleFavoriteClick = toggleFavorite?.let { action -> { action() } }
        // Needs both a catalog station and a caller-supplied handler; otherwise null.
        val stationDetailsClick = if (stationId != null && !isUserStationInfo) {
            onOpenStationDetails?.let { action -> { action() } }
        } else {
            null
        }
        val reportStreamClick = if (stationId != null && !isUserStationInfo) {
            {
                // The sheet closes right away instead of staying open during the report; the
                // report coroutine is cancelled if this bar leaves composition.
                showOverflowSheet = false
                submitStationPlaybackReport(stationId, app, scope, activeStreamIndex, context)
            }
        } else {
            null
        }
        // Unlike reporting, voting leaves the sheet open so the updated counts show in it.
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
        // Closes the sheet before running the shortcut action; null when no shortcut action is
        // available.
        val addShortcutClick = shortcutAction?.let { action ->
            {
                showOverflowSheet = false
                action()
            }
        }
        // With a track playing the menu shows the track title, otherwise the station name.
        val trackMenuLabel = if (hasActiveTrack) {
            stringResource(R.string.player_menu_track_on_air)
        } else {
            stringResource(R.string.player_menu_current_station)
        }
        val trackMenuValue = if (hasActiveTrack) primaryLine else secondaryLine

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
            onAddShortcut = addShortcutClick
        )
    }

    val isLogoBlank = logoUrl.isBlank()
    // Null disables the button when navigation reports no previous or next station.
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
    // The advanced spectrum ignores the playback spectrum setting; the standard one needs it
    // enabled.
    val showAdvancedSpectrum = showSpectrum && soundLibraryMode == SoundLibraryMode.ADVANCED
    val showStandardSpectrum = showSpectrum && soundLibraryMode == SoundLibraryMode.STANDARD &&
        playbackSpectrumEnabledBottomBar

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
        trackArtworkUrl
    )
}

/**
 * Two pills, dislikes first and then likes. The 999.dp corner radius is clamped to half the 34.dp
 * height, 17.dp, which gives fully rounded ends.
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
        Row(
            modifier = Modifier
                .height(34.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(Color.Black.copy(alpha = 0.18f))
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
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

internal val PlayerIconSecondary = Color.White.copy(alpha = 0.7f)

internal val ReactionAnimationDuration = 280
internal val ReactionSuccessAnimationDuration = 320
internal val ReactionVisibleDuration = 3100L
