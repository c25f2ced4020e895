/*
 * Helpers for the full-screen player. They set Compose state flags for dialogs, menus, the
 * landscape related-stations tab and the station info header, and pass user actions on to the
 * player and list view models. Sheet motion goes through animateOffsetTo, which both dismiss paths
 * call. Those paths share one dismissing flag and one animation-job slot, so a new animation
 * cancels the old one and any dismiss after the first is ignored. The page loaders fetch only when
 * their tab is selected. playRelatedStation builds the playback context from the tab the station
 * was picked on.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.domain.player.CreateStationListPlaybackContextUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHost
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.buildGoogleSearchUrl
import com.garrorel.pcradio.ui.components.buildSpotifySearchUrl
import com.garrorel.pcradio.ui.components.buildYouTubeSearchUrl
import com.garrorel.pcradio.ui.components.copyPlainTextToClipboard
import com.garrorel.pcradio.ui.components.openExternalUrl
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.player.PlayerFavoriteStationsUiState
import com.garrorel.pcradio.ui.player.PlayerFavoriteStationsViewModel
import com.garrorel.pcradio.ui.player.PlayerHistoryStationsViewModel
import com.garrorel.pcradio.ui.player.PlayerSimilarStationsViewModel
import com.garrorel.pcradio.viewmodel.StationInfoUiState
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun openControlsDialog(state: MutableState<Boolean>) {
    setControlsDialogOpen(state, true)
}

fun togglePlayPause(model: RadioPlayerViewModel) {
    model.togglePlayPause()
}

fun openMoreMenu(state: MutableState<Boolean>) {
    setMoreMenuOpen(state, true)
}

// Cancels any running sheet animation, then animates the offset (and optionally the overlay alpha)
// and calls onEnd once both animations have finished.
fun animateOffsetTo(
    scope: CoroutineScope,
    animationJobState: MutableState<Job?>,
    offsetYState: MutableState<Float>,
    overlayAlphaState: MutableState<Float>,
    targetOffset: Float,
    offsetDurationMillis: Int = 200,
    targetOverlayAlpha: Float? = null,
    overlayAlphaDurationMillis: Int = 140,
    overlayAlphaDelayMillis: Int = 0,
    onEnd: () -> Unit = {}
) {
    // Cancelling the previous job first stops two animations from writing offsetYState at once. A
    // cancelled job's join throws, so its onEnd never runs.
    animationJobOf(animationJobState)?.cancel()
    // The stored outer job is the parent of both animation coroutines below, so one cancel on it
    // stops the offset and the alpha together.
    setAnimationJob(animationJobState, scope.launch {
        // The offset and alpha animations run at the same time as sibling child coroutines, not
        // one after the other.
        val offsetJob = launch {
            animate(
                initialValue = offsetYState.value,
                targetValue = targetOffset,
                animationSpec = tween(durationMillis = offsetDurationMillis)
            ) { value, _ ->
                offsetYState.value = value
            }
        }
        // A null targetOverlayAlpha leaves alphaJob null, and overlayAlphaState keeps whatever
        // value it has.
        val alphaJob = targetOverlayAlpha?.let { alpha ->
            launch {
                // The delay only shifts when the fade starts. With delay 100 and duration 140, the
                // fade ends 240 ms after launch.
                animate(
                    initialValue = overlayAlphaState.value,
                    targetValue = alpha,
                    animationSpec = tween(
                        durationMillis = overlayAlphaDurationMillis,
                        delayMillis = overlayAlphaDelayMillis
                    )
                ) { value, _ ->
                    overlayAlphaState.value = value
                }
            }
        }
        // onEnd waits for the slower of the two animations. In dismissForNavigation that is
        // max(240, 0 + 140) = 240 ms.
        offsetJob.join()
        alphaJob?.join()
        onEnd()
    })
}

fun dismissForNavigation(
    model: RadioPlayerViewModel,
    dismissOffset: Float,
    dismissingState: MutableState<Boolean>,
    scope: CoroutineScope,
    animationJobState: MutableState<Job?>,
    offsetYState: MutableState<Float>,
    overlayAlphaState: MutableState<Float>,
    beforeDismiss: () -> Unit
) {
    // The flag is set before the animation starts and is never cleared here, so repeated taps or
    // drags during or after the slide do nothing.
    if (isDismissing(dismissingState)) {
        return
    }
    setDismissing(dismissingState, true)
    // This is called before beforeDismiss, so it runs before the navigation callback.
    model.prepareReturnToFullPlayerOnce()
    // beforeDismiss runs right away, before the sheet starts to slide, not when the animation
    // ends. Navigation therefore begins while the player is still animating out.
    beforeDismiss()
    // This path slides the sheet over 240 ms and fades the overlay to 0 over 140 ms.
    animateOffsetTo(
        scope,
        animationJobState,
        offsetYState,
        overlayAlphaState,
        dismissOffset,
        offsetDurationMillis = 240,
        targetOverlayAlpha = 0f,
        overlayAlphaDurationMillis = 140
    ) {
        // The player closes with false only after both animations finish. If a later animation
        // cancels this one, closeFullPlayer is never called from here.
        model.closeFullPlayer(false)
    }
}

fun dismissManual(
    model: RadioPlayerViewModel,
    dismissOffset: Float,
    dismissingState: MutableState<Boolean>,
    scope: CoroutineScope,
    animationJobState: MutableState<Job?>,
    offsetYState: MutableState<Float>,
    overlayAlphaState: MutableState<Float>
) {
    if (isDismissing(dismissingState)) {
        return
    }
    // The manual dismissal is recorded only once, because the dismissing guard above returns early
    // on every later call.
    model.recordFullPlayerManualDismissal()
    setDismissing(dismissingState, true)
    // No overlay alpha target is passed, so the overlay is not faded here. Only the offset moves,
    // over 260 ms.
    animateOffsetTo(
        scope,
        animationJobState,
        offsetYState,
        overlayAlphaState,
        dismissOffset,
        offsetDurationMillis = 260
    ) {
        // This passes true, where the navigation dismissal passes false. It is the only difference
        // in how the two paths close the player.
        model.closeFullPlayer(true)
    }
}

fun navigateTo(controller: NavController, route: String) {
    controller.navigate(route)
}

fun onColorSchemeChanged(it: ColorScheme) {
}

fun isRelatedLoaded(state: MutableState<Boolean>): Boolean = state.value

fun setLandscapeTab(state: MutableState<LandscapeRelatedTab>, tab: LandscapeRelatedTab) {
    state.value = tab
}

fun setRelatedLoaded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun stationInfoStateOf(state: State<StationInfoUiState>): StationInfoUiState = state.value

fun stationInfoHeaderOf(state: MutableState<StationInfoSheetHeader?>): StationInfoSheetHeader? = state.value

fun setStationInfoHeader(state: MutableState<StationInfoSheetHeader?>, header: StationInfoSheetHeader?) {
    state.value = header
}

fun isMoreMenuOpen(state: MutableState<Boolean>): Boolean = state.value

fun setMoreMenuOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun favoriteStationsStateOf(state: State<PlayerFavoriteStationsUiState>): PlayerFavoriteStationsUiState = state.value

fun isTrackActionsOpen(state: MutableState<Boolean>): Boolean = state.value

fun setTrackActionsOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Falls back to the given name and logo when the station has blank ones.
fun showStationInfo(
    station: StationPlayerState,
    fallbackLogoUrl: String,
    model: StationInfoViewModel,
    fallbackName: String,
    headerState: MutableState<StationInfoSheetHeader?>
) {
    // isBlank also matches strings that are only whitespace, so a name of "  " falls back to
    // fallbackName.
    val name = station.name.takeUnless { it.isBlank() } ?: fallbackName
    // A logo URL that is null or blank uses fallbackLogoUrl. The header therefore always gets a
    // non-null logo string.
    val logoUrl = station.logoUrl?.takeUnless { it.isBlank() } ?: fallbackLogoUrl
    // The header is set before loading starts, so the sheet can show the name and logo while the
    // info request is still running.
    setStationInfoHeader(headerState, StationInfoSheetHeader(name, logoUrl))
    // Info is fetched by station id, not by the name or logo chosen above.
    model.loadStationInfo(station.id)
}

fun disposeRelatedLists(
    historyModel: PlayerHistoryStationsViewModel,
    similarModel: PlayerSimilarStationsViewModel,
    favoritesModel: PlayerFavoriteStationsViewModel,
    scope: DisposableEffectScope
): DisposableEffectResult = scope.onDispose {
    historyModel.reset()
    similarModel.reset()
    favoritesModel.reset()
}

fun newFalseState(): MutableState<Boolean> = mutableStateOf(false)

fun isLocalFlagSet(state: MutableState<Boolean>): Boolean = state.value

fun setLocalFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun closeBottomSheet(state: MutableState<Boolean>) {
    setBottomSheetOpen(state, false)
}

fun lifecycleStateOf(state: State<Lifecycle.State>): Lifecycle.State = state.value

fun trackFullPlayerInteractive(
    model: RadioPlayerViewModel,
    interactive: Boolean,
    scope: DisposableEffectScope
): DisposableEffectResult {
    // The flag is set when the effect starts. The dispose block sets it back to false, so it can't
    // stay true after the player leaves composition. On a key change, the old effect's false is
    // applied before the new value.
    model.setFullPlayerInteractive(interactive)
    return scope.onDispose {
        model.setFullPlayerInteractive(false)
    }
}

@Composable
fun FavoritesFolderDialogContent(
    dialogState: AddToFavoritesFolderDialogHostState,
    foldersState: State<*>
) {
    AddToFavoritesFolderDialogHost(dialogState, folderListOf(foldersState))
}

fun selectLandscapeTab(state: MutableState<LandscapeRelatedTab>, it: LandscapeRelatedTab) {
    setLandscapeTab(state, it)
}

fun loadNextFavoritesPage(model: PlayerFavoriteStationsViewModel, tabState: MutableState<LandscapeRelatedTab>) {
    // Paging requests from a list whose tab is not selected are ignored. This keeps hidden tabs
    // from fetching pages.
    if (landscapeTabOf(tabState) == LandscapeRelatedTab.FAVORITES) {
        model.loadNextPage()
    }
}

fun loadNextRecentPage(
    model: PlayerHistoryStationsViewModel,
    station: StationPlayerState?,
    tabState: MutableState<LandscapeRelatedTab>
) {
    if (landscapeTabOf(tabState) == LandscapeRelatedTab.RECENT) {
        // The current station's country id is passed on. It is null when no station is playing.
        model.loadNextPage(station?.countryId)
    }
}

fun loadNextSimilarPage(model: PlayerSimilarStationsViewModel, tabState: MutableState<LandscapeRelatedTab>) {
    if (landscapeTabOf(tabState) == LandscapeRelatedTab.SIMILAR) {
        model.loadNextPage()
    }
}

// Plays the station with a navigation context built from the tab it was picked on.
fun playRelatedStation(
    similarModel: PlayerSimilarStationsViewModel,
    playerModel: RadioPlayerViewModel,
    favoritesState: State<PlayerFavoriteStationsUiState>,
    selectedIdsState: State<*>,
    historyState: State<*>,
    recentState: State<*>,
    station: StationPlayerState,
    sourceTab: LandscapeRelatedTab
) {
    // A station with a blank stream URL is ignored, and no context is built.
    if (station.url.isNotBlank()) {
        // The context comes from the list shown on the tab where the station was picked, so next
        // and previous follow that list.
        val context: PlaybackNavigationContext = when (sourceTab) {
            LandscapeRelatedTab.FAVORITES -> CreateStationListPlaybackContextUseCase()(
                StationNavigationSource.FAVORITES,
                favoriteStationsStateOf(favoritesState).stations,
                selectedIdsOf(selectedIdsState).toList()
            )
            LandscapeRelatedTab.RECENT -> CreateStationListPlaybackContextUseCase()(
                StationNavigationSource.HISTORY,
                recentHistoryStateOf(historyState).stations,
                recentStationsOf(recentState)
            )
            // The similar tab builds no list here and uses the context the similar view model has
            // captured.
            LandscapeRelatedTab.SIMILAR -> similarModel.capturePlaybackContext()
        }
        // The station and its context are passed on together in one call.
        playerModel.playStationFromContext(station, context)
    }
}

fun closeControlsDialog(state: MutableState<Boolean>) {
    setControlsDialogOpen(state, false)
}

fun closeTrackActions(state: MutableState<Boolean>) {
    setTrackActionsOpen(state, false)
}

fun searchOnYouTube(context: Context, query: String) {
    openExternalUrl(context, buildYouTubeSearchUrl(query))
}

fun searchOnGoogle(context: Context, query: String) {
    openExternalUrl(context, buildGoogleSearchUrl(query))
}

fun searchOnSpotify(context: Context, query: String) {
    openExternalUrl(context, buildSpotifySearchUrl(query))
}

fun copyToClipboard(context: Context, label: String, text: String) {
    copyPlainTextToClipboard(context, label, text)
}

fun runAction(action: () -> Unit) {
    action()
}

fun reportStationPlayback(
    menuState: MutableState<Boolean>,
    station: StationPlayerState,
    scope: CoroutineScope,
    app: PCRadioApp,
    context: Context
) {
    // The menu closes before the report is sent, so it doesn't stay open while the submission
    // runs.
    setMoreMenuOpen(menuState, false)
    submitStationPlaybackReport(station, scope, app, context)
}

// Closes the player and opens a new alarm with this station as the secondary one.
fun openNewAlarmForStation(
    menuState: MutableState<Boolean>,
    navigate: (String) -> Unit,
    station: StationPlayerState,
    model: RadioPlayerViewModel,
    dismissOffset: Float,
    dismissingState: MutableState<Boolean>,
    scope: CoroutineScope,
    animationJobState: MutableState<Job?>,
    offsetYState: MutableState<Float>,
    overlayAlphaState: MutableState<Float>
) {
    // The menu closes before the dismissal, so it doesn't show over the sliding sheet.
    setMoreMenuOpen(menuState, false)
    dismissForNavigation(
        model,
        dismissOffset,
        dismissingState,
        scope,
        animationJobState,
        offsetYState,
        overlayAlphaState
    ) {
        // The route is built by joining strings. A station id of 42 gives
        // "alarm_edit/new?secondaryStationId=42". This runs at the start of the dismissal, through
        // beforeDismiss.
        navigate("alarm_edit/new?secondaryStationId=" + station.id)
    }
}

fun closeMoreMenuAndRun(action: () -> Unit, menuState: MutableState<Boolean>) {
    // The menu closes before the action runs, so an action that opens a dialog or navigates is not
    // covered by the menu.
    setMoreMenuOpen(menuState, false)
    action()
}

fun closeMoreMenu(menuState: MutableState<Boolean>) {
    setMoreMenuOpen(menuState, false)
}

fun submitPositiveReaction(
    station: StationPlayerState,
    scope: CoroutineScope,
    app: PCRadioApp,
    context: Context,
    reactionId: String,
    reactionName: String,
    reactionState: MutableState<Boolean>,
    reactionNote: String
) {
    // The final true marks this reaction as positive. All other arguments are passed through
    // unchanged.
    submitStationReaction(station, scope, app, context, reactionId, reactionName, reactionState, reactionNote, true)
}
