/*
 * Composes the full-screen player and holds small private helpers that forward player actions such
 * as stream selection, external search links, clipboard copy, sheet and panel switching, and
 * resetting station info. The composable draws one full-size box and moves it with the dismiss
 * gesture state through a graphics layer. It stacks four layers inside the box: the top bar at
 * zIndex 2, the streams dialog when it is open and allowed, the main content handed to
 * fullScreenPlayerBoxContent, and an onboarding overlay at zIndex 10. Much of the UI state arrives
 * as MutableState holders owned by the caller, so the helpers and callbacks write straight into
 * that shared state.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.BottomPlayerOverflowSheetColors
import com.garrorel.pcradio.ui.components.buildGoogleSearchUrl
import com.garrorel.pcradio.ui.components.buildSpotifySearchUrl
import com.garrorel.pcradio.ui.components.buildYouTubeSearchUrl
import com.garrorel.pcradio.ui.components.copyPlainTextToClipboard
import com.garrorel.pcradio.ui.components.openExternalUrl
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorRegistry
import com.garrorel.pcradio.ui.onboarding.OnboardingOverlay
import com.garrorel.pcradio.ui.onboarding.OnboardingStickerSpec
import com.garrorel.pcradio.ui.onboarding.onOnboardingRoot
import com.garrorel.pcradio.ui.onboarding.resolveNextOnboardingSticker
import com.garrorel.pcradio.ui.player.PlayerCarouselViewModel
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.OnboardingUiState
import com.garrorel.pcradio.viewmodel.OnboardingViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import kotlinx.coroutines.CoroutineScope

// Submits the station reaction with the flag turned off.
private fun submitStationReactionUnflagged(
    stationPlayerState: StationPlayerState?,
    scope: CoroutineScope,
    app: PCRadioApp,
    context: Context,
    stationId: String,
    reaction: String,
    reactionState: MutableState<String?>,
    trackTitle: String,
) {
    // Every argument is forwarded in the same order, and only the trailing false is added. A
    // change to submitStationReaction's parameter list must be mirrored here.
    submitStationReaction(stationPlayerState, scope, app, context, stationId, reaction, reactionState, trackTitle, false)
}

/**
 * No bounds check is made here, so the index reaches the view model exactly as given.
 */
private fun selectStream(model: RadioPlayerViewModel, index: Int) {
    model.selectStationStream(index)
}

/**
 * Each call reads the current value. Read during composition, it makes the caller recompose when
 * onboarding state changes, and the composable below calls it up to four times per pass.
 */
private fun onboardingStateOf(state: State<OnboardingUiState>): OnboardingUiState = state.value

/**
 * The raw query goes to the URL builder unchanged, and the resulting link is opened outside the
 * app.
 */
private fun openYouTubeSearch(context: Context, query: String) {
    openExternalUrl(context, buildYouTubeSearchUrl(query))
}

/**
 * Same flow as the YouTube helper, using the Google search URL builder.
 */
private fun openGoogleSearch(context: Context, query: String) {
    openExternalUrl(context, buildGoogleSearchUrl(query))
}

/**
 * The label and text are passed through unchanged to the shared plain-text clipboard helper.
 */
private fun copyToClipboard(context: Context, label: String, text: String) {
    copyPlainTextToClipboard(context, label, text)
}

/**
 * Same flow as the other search helpers, using the Spotify search URL builder.
 */
private fun openSpotifySearch(context: Context, query: String) {
    openExternalUrl(context, buildSpotifySearchUrl(query))
}

// Closes the overflow sheet and opens the panel in its place.
private fun openPanelFromSheet(sheetOpenState: MutableState<Boolean>, panelOpenState: MutableState<Boolean>) {
    // The sheet flag is cleared first, so it is already false by the time the panel flag turns
    // true.
    setSheetOpen(sheetOpenState, false)
    setPanelOpen(panelOpenState, true)
}

/**
 * Closes the overflow sheet before handing the chosen scheme to the callback, so the callback runs
 * with the sheet already dismissed.
 */
private fun applyColorSchemeFromSheet(
    onColorScheme: (ColorScheme) -> Unit,
    scheme: ColorScheme,
    sheetOpenState: MutableState<Boolean>,
) {
    setSheetOpen(sheetOpenState, false)
    onColorScheme(scheme)
}

/**
 * Clears the header to null before resetting the view model, so nothing holds the old station's
 * header once the reset has run.
 */
private fun dismissStationInfo(model: StationInfoViewModel, headerState: MutableState<StationInfoSheetHeader?>) {
    setInfoHeader(headerState, null)
    model.reset()
}

/**
 * Only a few parameters are used directly: the enter progress and dismiss states for the layer,
 * the back-button focus targets, the streams dialog inputs and the onboarding inputs. Nearly all
 * the rest are passed straight through to fullScreenPlayerBoxContent.
 */
@Composable
private fun fullScreenPlayerContent(
    panelEnterProgress: Float,
    translationYState: MutableState<Float>,
    dismissAlphaState: MutableState<Float>,
    backFocusRequester: FocusRequester,
    actionRowColors: FullScreenPlayerActionRowColors,
    playerViewModel: RadioPlayerViewModel,
    scope: CoroutineScope,
    dismissThresholdPx: Float,
    navController: NavController,
    canShowStreamsDialog: Boolean,
    streams: List<*>,
    stationPlayerState: StationPlayerState?,
    isStationPlaybackError: Boolean,
    palette: FullScreenPlayerPalette,
    accentColor: Color,
    onboardingStickers: List<OnboardingStickerSpec>,
    onboardingAnchorRegistry: OnboardingAnchorRegistry,
    onboardingViewModel: OnboardingViewModel,
    onboardingStickerIds: Set<String>,
    topBarDownFocusRequester: FocusRequester,
    topBarRightFocusRequester: FocusRequester,
    dismissOffsetState: MutableState<Float>,
    dismissingState: MutableState<Boolean>,
    streamsDialogOpenState: MutableState<Boolean>,
    addToFavoritesDialogHostState: AddToFavoritesFolderDialogHostState,
    context: Context,
    adProviderKind: AdProviderKind,
    stationId: String,
    showAds: Boolean,
    density: Density,
    maxWidthPx: Float,
    maxHeightPx: Float,
    stationTitle: String,
    isLandscape: Boolean,
    coverScale: Float,
    contentModifier: Modifier,
    queueListState: LazyListState,
    adaptiveMetrics: FullScreenPlayerAdaptiveMetrics,
    sheetOffsetState: MutableState<*>,
    primaryTextColor: Color,
    secondaryTextColor: Color,
    queueItems: List<*>,
    configuration: Configuration,
    isTablet: Boolean,
    isTelevision: Boolean,
    playbackState: State<*>,
    carouselViewModel: PlayerCarouselViewModel,
    showCarousel: Boolean,
    carouselState: State<*>,
    trackTitle: String,
    trackColor: Color,
    trackArtist: String,
    hasTrack: Boolean,
    overflowSheetOpenState: MutableState<*>,
    overflowSheetState: MutableState<*>,
    overflowSheetColors: BottomPlayerOverflowSheetColors,
    stationLogoUrl: String,
    reactionState: MutableState<*>,
    reactionsEnabled: Boolean,
    surfaceColor: Color,
    stationNavigationViewModel: PlayerStationNavigationViewModel,
    stationGenre: String,
    canGoPrevious: Boolean,
    canGoNext: Boolean,
    queueSheetOpenState: MutableState<*>,
    stationSubtitle: String,
    stationIndex: Int,
    onOpenQueue: () -> Unit,
    isPlaying: Boolean,
    bufferingState: State<*>,
    progressState: State<*>,
    progressColor: Color,
    volumeState: State<*>,
    onboardingUiState: State<OnboardingUiState>,
    isFavorite: Boolean,
    favoritesLoaded: Boolean,
    favoritesViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    reactionsCountState: State<*>,
    volumeScrubberColors: FullScreenVolumeScrubberColors,
    scrubberColor: Color,
    equalizerPanelOpenState: MutableState<*>,
    overflowMenuOpenState: MutableState<*>,
    stationInfoHeaderState: MutableState<*>,
    isTvLayout: Boolean,
    stationInfoSheetOpenState: MutableState<*>,
    playFocusRequester: FocusRequester,
    previousFocusRequester: FocusRequester,
    nextFocusRequester: FocusRequester,
    favoriteFocusRequester: FocusRequester,
    queueFocusRequester: FocusRequester,
    volumeFocusRequester: FocusRequester,
    menuFocusRequester: FocusRequester,
    lastFocusState: MutableState<*>,
) {
    // Root container for all layers. The children rely on zIndex values for stacking, not on
    // declaration order alone.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onOnboardingRoot()
            .then(
                Modifier.graphicsLayer {
                    // Both values are read inside the graphicsLayer block. Compose can then apply
                    // changes at the layer level without rebuilding the whole tree.
                    translationY = translationYOf(translationYState)
                    // Opacity is the entry progress scaled by the dismiss alpha. For example,
                    // progress 0.5 and dismiss alpha 0.8 give 0.4. Any product outside 0 to 1 is
                    // clamped, so an overshooting animation cannot yield an invalid alpha.
                    alpha = (panelEnterProgress * alphaOf(dismissAlphaState)).coerceIn(0f, 1f)
                },
            ),
    ) {
        // The back click and the visualization toggle share the same dismiss threshold, offset,
        // dismissing flag, translation and alpha states. The toggle also passes a trailing lambda
        // that navigates to the "premium" route, and its label comes from the disable-ads string.
        FullScreenPlayerTopBar(
            onBackClick = {
                dismissManual(
                    playerViewModel,
                    dismissThresholdPx,
                    dismissOffsetState,
                    scope,
                    dismissingState,
                    translationYState,
                    dismissAlphaState,
                )
            },
            backButtonModifier = Modifier
                .focusProperties {
                    // For D-pad navigation, pressing down from the back button goes to
                    // topBarDownFocusRequester.
                    down = topBarDownFocusRequester
                    // Pressing right goes to topBarRightFocusRequester. Both requesters are also
                    // passed to the box content so the targets there can attach them.
                    right = topBarRightFocusRequester
                }
                .focusRequester(backFocusRequester),
            onToggleVisualization = {
                dismissForNavigation(
                    playerViewModel,
                    dismissThresholdPx,
                    dismissOffsetState,
                    scope,
                    dismissingState,
                    translationYState,
                    dismissAlphaState,
                ) { navController.navigate("premium") }
            },
            backActionLabel = stringResource(R.string.action_back),
            visualizationActionLabel = stringResource(R.string.drawer_disable_ads),
            visualizationEnabled = false,
            selectedTabTextColor = Color.Transparent,
            selectedTabContainerColor = actionRowColors.iconColor.copy(alpha = 0.65f),
            modifier = Modifier.zIndex(2f),
        )

        // The dialog needs both the open flag and canShowStreamsDialog. If the flag is set while
        // showing is disallowed, nothing appears and the flag is left unchanged.
        if (isStreamsOpen(streamsDialogOpenState) && canShowStreamsDialog) {
            // activeStreamIndex is null when there is no station state. The select handler closes
            // the dialog whether or not it switched streams.
            FullScreenPlayerStreamsDialog(
                streams = streams,
                activeStreamIndex = stationPlayerState?.activeStreamIndex,
                playbackUnavailable = isStationPlaybackError,
                palette = palette,
                accentColor = accentColor,
                onStreamSelect = { index ->
                    // Only switch when a different stream than the active one was picked.
                    if (stationPlayerState?.activeStreamIndex != index) {
                        // Calls the view model directly with the picked index. The selectStream
                        // helper has the same effect.
                        playerViewModel.selectStationStream(index)
                    }
                    setStreamsOpen(streamsDialogOpenState, false)
                },
                onDismiss = { setStreamsOpen(streamsDialogOpenState, false) },
            )
        }

        // The constraints scope created here is passed as the last argument (this) so the content
        // can read the available size. The caller also supplies maxWidthPx and maxHeightPx
        // separately.
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // All arguments are positional. Many share a type, such as several FocusRequesters and
            // many MutableState<*> holders, so a reordering would still compile but would wire the
            // wrong state to a control. Keep this list in step with the callee's parameter order.
            fullScreenPlayerBoxContent(
                addToFavoritesDialogHostState,
                context,
                adProviderKind,
                stationId,
                showAds,
                density,
                maxWidthPx,
                maxHeightPx,
                stationTitle,
                palette,
                isLandscape,
                coverScale,
                contentModifier,
                queueListState,
                adaptiveMetrics,
                sheetOffsetState,
                primaryTextColor,
                secondaryTextColor,
                queueItems,
                configuration,
                stationPlayerState,
                isTablet,
                isTelevision,
                playbackState,
                carouselViewModel,
                showCarousel,
                carouselState,
                trackTitle,
                trackColor,
                trackArtist,
                hasTrack,
                overflowSheetOpenState,
                overflowSheetState,
                overflowSheetColors,
                stationLogoUrl,
                reactionState,
                reactionsEnabled,
                surfaceColor,
                stationNavigationViewModel,
                stationGenre,
                canGoPrevious,
                canGoNext,
                queueSheetOpenState,
                stationSubtitle,
                stationIndex,
                onOpenQueue,
                isPlaying,
                bufferingState,
                progressState,
                progressColor,
                playerViewModel,
                actionRowColors,
                volumeState,
                onboardingUiState,
                isStationPlaybackError,
                isFavorite,
                favoritesLoaded,
                favoritesViewModel,
                api,
                reactionsCountState,
                accentColor,
                volumeScrubberColors,
                navController,
                scrubberColor,
                equalizerPanelOpenState,
                overflowMenuOpenState,
                streamsDialogOpenState,
                stationInfoHeaderState,
                isTvLayout,
                stationInfoSheetOpenState,
                playFocusRequester,
                topBarDownFocusRequester,
                backFocusRequester,
                dismissOffsetState,
                previousFocusRequester,
                nextFocusRequester,
                topBarRightFocusRequester,
                favoriteFocusRequester,
                queueFocusRequester,
                volumeFocusRequester,
                menuFocusRequester,
                lastFocusState,
                this,
            )
        }

        // The next sticker is shown only while onboarding is running and its anchor has been laid out.
        val activeSticker = if (!onboardingStateOf(onboardingUiState).isCompleted &&
            !onboardingStateOf(onboardingUiState).isSkipped
        ) {
            // The resolver gets every sticker spec, the ids already dismissed and the anchor keys
            // currently registered. A sticker whose anchor has not reported a position yet can
            // therefore be skipped over.
            resolveNextOnboardingSticker(
                onboardingStickers,
                onboardingStateOf(onboardingUiState).dismissedStickerIds,
                onboardingAnchorRegistry.anchors.keys,
            )
        } else {
            // Once onboarding is completed or skipped, no sticker is chosen at all.
            null
        }

        // The anchor is looked up again by the sticker's key. If the key has since left the
        // registry, the result is null and the overlay is not drawn.
        val anchorRect = if (activeSticker != null) onboardingAnchorRegistry.anchors[activeSticker.anchorKey] else null

        // Both values must be present. A sticker without a laid-out rectangle would have nothing
        // to point at.
        if (activeSticker != null && anchorRect != null) {
            // The overlay sits at zIndex 10, above the top bar's 2. Skip is offered only while no
            // sticker has been dismissed: the first sticker shows it, and after one dismissal the
            // set is non-empty and it is hidden.
            OnboardingOverlay(
                spec = activeSticker,
                anchorRect = anchorRect,
                onAction = { onboardingStickerAction(onboardingViewModel, activeSticker, onboardingStickerIds) },
                onDismiss = { onboardingDismiss(onboardingViewModel) },
                showSkip = onboardingStateOf(onboardingUiState).dismissedStickerIds.isEmpty(),
                modifier = Modifier.zIndex(10f),
            )
        }
    }
}
