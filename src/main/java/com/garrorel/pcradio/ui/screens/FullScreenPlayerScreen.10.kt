/*
 * Builds the media area and the controls entry of the full-screen player, plus one-line helpers
 * that read or write Compose state and pass onboarding actions to OnboardingViewModel.
 * FullScreenPlayerMainSection picks one of three layouts. In immersive playback it shows a large
 * banner slot whose callbacks set shared MutableState flags to true. Otherwise it shows a station
 * carousel when stations exist, and a single artwork when they do not. The carousel reads
 * PlayerCarouselUiState again on each use and sends selection, paging and retry to
 * PlayerCarouselViewModel. FullScreenPlayerControlsItem hands all of its parameters straight to
 * PlayerControlsBlock.
 */
package com.garrorel.pcradio.ui.screens

import android.content.res.Configuration
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.player.StationNavigationSourceSettings
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.ads.PlayerLargeBannerSlot
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.BottomPlayerOverflowSheetColors
import com.garrorel.pcradio.ui.onboarding.OnboardingStickerKey
import com.garrorel.pcradio.ui.onboarding.OnboardingStickerSpec
import com.garrorel.pcradio.ui.player.PlayerCarouselUiState
import com.garrorel.pcradio.ui.player.PlayerCarouselViewModel
import com.garrorel.pcradio.ui.player.PlayerHistoryStationsUiState
import com.garrorel.pcradio.ui.player.PlayerSimilarStationsUiState
import com.garrorel.pcradio.ui.player.PlayerStationNavigationUiState
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModel
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.OnboardingViewModel

/**
 * Decides what fills the player's media area. The caller owns the MutableState flags passed in,
 * and this section writes to them only from the banner callbacks. In every non-immersive case,
 * canExpandDescription selects the landscape artwork size from adaptiveMetrics, and otherwise a
 * portrait size worked out from the screen dimensions.
 */
@Composable
private fun FullScreenPlayerMainSection(
    isImmersivePlayback: Boolean,
    isLandscapePlayback: Boolean,
    backgroundPalette: BottomPlayerOverflowSheetColors,
    bannerSlotId: String?,
    artworkSlotVisible: MutableState<Boolean>,
    bannerLoadFailed: MutableState<Boolean>,
    bannerGeometryInvalid: MutableState<Boolean>,
    stations: List<StationPlayerState>,
    bannerConfiguration: Configuration,
    station: StationPlayerState?,
    canExpandDescription: Boolean,
    adaptiveMetrics: FullScreenPlayerAdaptiveMetrics,
    shouldShowPlaybackInsets: Boolean,
    carouselViewModel: PlayerCarouselViewModel,
    carouselState: State<PlayerCarouselUiState>,
    carouselReticulumRequester: FocusRequester,
    skipPreviousRequester: FocusRequester,
    playPauseRequester: FocusRequester,
    stationLogoUrl: String?,
    isInitialPlayback: Boolean,
    samplePlaybackKey: String?,
    backgroundPaletteLocal: FullScreenPlayerPalette,
    surfacePalette: Color,
    trackArtworkState: State<TrackArtworkState>,
    isRadioMode: MutableState<Boolean>,
) {
    // Immersive playback puts the banner slot in place of any artwork or carousel.
    if (isImmersivePlayback) {
        // The large banner is turned off in landscape, and also whenever
        // FullScreenPlayerScreenLambda59 returns true for isRadioMode.
        val largeBannerEnabled = !isLandscapePlayback && !FullScreenPlayerScreenLambda59(isRadioMode)
        // The three callbacks each store true into a separate flag: artwork visibility, load
        // failure or invalid geometry. None of them resets a flag to false, so once set, a flag
        // stays true until the caller changes it. The load-failure flag is also read back here to
        // fill artworkHideSuspended.
        PlayerLargeBannerSlot(
            slotId = bannerSlotId,
            largeBannerEnabled = largeBannerEnabled,
            artworkSlotVisible = FullScreenPlayerScreenLambda10(artworkSlotVisible),
            contentColor = backgroundPalette.contentColor,
            onBannerLoadSuccess = {
                FullScreenPlayerScreenLambda11(artworkSlotVisible, true)
            },
            onBannerLoadFailure = {
                FullScreenPlayerScreenLambda8(bannerLoadFailed, true)
            },
            onBannerGeometryInvalid = {
                FullScreenPlayerScreenLambda5(bannerGeometryInvalid, true)
            },
            artworkHideSuspended = FullScreenPlayerScreenLambda7(bannerLoadFailed),
        )
    } else {
        // A non-empty list is needed for the carousel. With an empty list the single-artwork
        // branch below draws only the current station.
        if (stations.isNotEmpty()) {
            // Portrait size and slot height come from the Configuration's screen width and height
            // in dp. They are computed even when canExpandDescription makes the code use the
            // landscape values instead.
            val portraitMetrics = resolveFullScreenPlayerPortraitMediaMetrics(
                screenWidthDp = bannerConfiguration.screenWidthDp,
                screenHeightDp = bannerConfiguration.screenHeightDp
            )
            // Arguments are passed in order: stations, the current station id (null when no
            // station is playing), artwork size, slot height, a selection callback and a load-more
            // callback. The slot height is the artwork size plus landscapeArtworkSlotExtraHeight.
            // For example, a 240.dp landscape artwork gives a 240.dp + extra slot. The selection
            // callback looks the id up in the latest carousel state, and an id not found there is
            // ignored without error.
            PlayerStationCarousel(
                stations,
                station?.id,
                if (canExpandDescription) adaptiveMetrics.landscapeArtworkSize else portraitMetrics.artworkSize,
                if (canExpandDescription) adaptiveMetrics.landscapeArtworkSize + FullScreenPlayerTokens.landscapeArtworkSlotExtraHeight else portraitMetrics.slotHeight,
                { stationId ->
                    carouselUiStateOf(carouselState).stations
                        .firstOrNull { it.id == stationId }
                        ?.let { carouselViewModel.selectStation(it) }
                },
                {
                    // Paging is blocked while the carousel is in its failed state, so only retry
                    // can restart loading after an error.
                    if (!carouselUiStateOf(carouselState).failed) {
                        carouselViewModel.loadMore()
                    }
                },
                carouselUiStateOf(carouselState).isLoading,
                carouselUiStateOf(carouselState).failed,
                carouselViewModel::retry,
                carouselBottomTopPadding = if (canExpandDescription || bannerConfiguration.smallestScreenWidthDp >= 600 || shouldShowPlaybackInsets) {
                    // Shadow clearance is added when the description can expand, when the smallest
                    // screen width is at least 600dp, or when playback insets are shown. A phone
                    // with smallestScreenWidthDp of 411 and neither flag set gets 0.dp.
                    FullScreenPlayerTokens.artworkShadowClearance
                } else {
                    0.dp
                },
                artworkShape = RoundedCornerShape(AppCornerRadiusTokens.surface),
                reticulumFocusRequester = carouselReticulumRequester,
                historyFocusRequester = skipPreviousRequester,
                landFallbackFocusRequester = playPauseRequester,
            ) { carouselStation, artworkModifier ->
                val isCurrentStation = station != null && carouselStation.id == station.id
                // Cover art from trackArtworkState appears only on the item for the station now
                // playing, and only during initial playback. Every other item shows its logo, with
                // a missing logo URL replaced by an empty string. That item's playback key is its
                // station name, while the current item uses samplePlaybackKey.
                FullScreenPlayerHeroArtwork(
                    stationId = carouselStation.id,
                    stationLogoUrl = carouselStation.logoUrl ?: "",
                    coverArtUrl = if (isCurrentStation && isInitialPlayback) FullScreenPlayerScreenLambda81(trackArtworkState).artworkUrl else null,
                    showCoverArt = isCurrentStation && isInitialPlayback,
                    contentDescription = carouselStation.name,
                    coverArtPlaybackKey = if (isCurrentStation) samplePlaybackKey else carouselStation.name,
                    glowColor = backgroundPaletteLocal.glow,
                    panelColor = surfacePalette,
                    panelCornerRadius = AppCornerRadiusTokens.surface,
                    artworkSize = if (canExpandDescription) adaptiveMetrics.landscapeArtworkSize else portraitMetrics.artworkSize,
                    modifier = artworkModifier,
                )
            }
        } else {
            // Without carousel stations only the current station's artwork is shown.
            if (canExpandDescription) {
                // Landscape without carousel stations gets a full-width box whose height uses the
                // same size-plus-extra formula as the carousel slot. This keeps the layout height
                // equal whether or not stations have loaded.
                FullScreenPlayerHeroArtwork(
                    stationId = station?.id,
                    stationLogoUrl = stationLogoUrl,
                    coverArtUrl = if (isInitialPlayback) FullScreenPlayerScreenLambda81(trackArtworkState).artworkUrl else null,
                    showCoverArt = isInitialPlayback,
                    contentDescription = stringResource(R.string.player_station_logo_cd),
                    coverArtPlaybackKey = samplePlaybackKey,
                    glowColor = backgroundPaletteLocal.glow,
                    panelColor = surfacePalette,
                    panelCornerRadius = AppCornerRadiusTokens.surface,
                    artworkSize = adaptiveMetrics.landscapeArtworkSize,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(adaptiveMetrics.landscapeArtworkSize + FullScreenPlayerTokens.landscapeArtworkSlotExtraHeight),
                )
            } else {
                // Portrait without carousel stations uses the media slot, which is given no size
                // here. Cover art again depends only on isInitialPlayback, because the one station
                // shown is always the current one.
                FullScreenPlayerMediaSlot(
                    stationId = station?.id,
                    stationLogoUrl = stationLogoUrl,
                    coverArtUrl = if (isInitialPlayback) FullScreenPlayerScreenLambda81(trackArtworkState).artworkUrl else null,
                    showCoverArt = isInitialPlayback,
                    contentDescription = stringResource(R.string.player_station_logo_cd),
                    coverArtPlaybackKey = samplePlaybackKey,
                    glowColor = backgroundPaletteLocal.glow,
                    panelColor = surfacePalette,
                    panelCornerRadius = AppCornerRadiusTokens.surface,
                )
            }
        }
    }
}
/**
 * Forwards more than fifty values to PlayerControlsBlock and adds no logic of its own.
 */
@Composable
private fun FullScreenPlayerControlsItem(
    playbackError: Int,
    onTogglePlayback: () -> Unit,
    isPlaying: Boolean,
    isCurrentFavorite: Boolean,
    station: StationPlayerState?,
    canFollowNowPlaying: Boolean,
    accentColor: Color,
    onOpenStationInfo: FocusRequester,
    playbackFocusRequester: PlayerStationNavigationViewModel,
    canOpenPlayerSettings: Boolean,
    shareStationRequester: FocusRequester,
    shareMenuNearbyRequester: FocusRequester,
    skipPreviousRequester: FocusRequester,
    skipNextRequester: FocusRequester,
    isRadioMode: Boolean,
    bufferingTargetsDesign: Boolean,
    portraitArtworkSize: Configuration,
    shouldShowPlaybackInsets: String?,
    playPauseFocusRequester: FocusRequester,
    skipPreviousVolumeFocusRequester: FocusRequester,
    samplePlaybackKey: MutableState<Boolean>,
    isImmersivePlayback: Density,
    sampleTrackSelectionKey: String?,
    selectedSampleGenre: MutableState<Boolean>,
    selectedSampleCountry: MutableState<Boolean>,
    backgroundPaletteLocal: Color,
    backgroundPalette: RadioPlayerViewModel,
    backgroundPaletteAnimated: State<PlayerStationNavigationUiState>,
    localProvideDelegate: State<StationNavigationSourceSettings>,
    volumeScrubberColors: FullScreenPlayerActionRowColors,
    shareMenuNearbyFocusRequester: FocusRequester,
    stations: List<StationPlayerState>,
    isGestureSurfaceActive: Boolean,
    initialStationsForHost: Boolean,
    surfacePalette: Color,
    trackArtworkAnimated: State<Boolean>,
    backgroundPaletteByStationId: State<Set<Any?>>,
    playerTopBarActionFocusRequester: FocusRequester,
    surfaceContentRequester: FocusRequester,
    streamQualityExpanded: MutableState<Boolean>,
    isPlaybackBuffering: Boolean,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    radioPlayerPrimaryViewModel: PCRadioApi,
    bufferingModeFirstTap: AddToFavoritesFolderDialogHostState,
    bannerLoadFailed: Color,
    volumeScrubberDesignColors: FullScreenVolumeScrubberColors,
    projectNavigationController: NavController,
    stationHistoryExpanded: State<*>,
    backgroundPaletteAnimatedColor: Modifier,
    surfacePaletteAnimated: Alignment.Horizontal,
    stationNameColor: TextAlign,
    shouldShowPlaybackBuffering: Boolean
) {
    // The arguments are positional and in declaration order. Many parameters share a type, such as
    // FocusRequester, Boolean and MutableState<Boolean>. If either parameter list is reordered,
    // values are swapped without any compile error, so both signatures must be changed together.
    PlayerControlsBlock(
        playbackError,
        onTogglePlayback,
        isPlaying,
        isCurrentFavorite,
        station,
        canFollowNowPlaying,
        accentColor,
        onOpenStationInfo,
        playbackFocusRequester,
        canOpenPlayerSettings,
        shareStationRequester,
        shareMenuNearbyRequester,
        skipPreviousRequester,
        skipNextRequester,
        isRadioMode,
        bufferingTargetsDesign,
        portraitArtworkSize,
        shouldShowPlaybackInsets,
        playPauseFocusRequester,
        skipPreviousVolumeFocusRequester,
        samplePlaybackKey,
        isImmersivePlayback,
        sampleTrackSelectionKey,
        selectedSampleGenre,
        selectedSampleCountry,
        backgroundPaletteLocal,
        backgroundPalette,
        backgroundPaletteAnimated,
        localProvideDelegate,
        volumeScrubberColors,
        shareMenuNearbyFocusRequester,
        stations,
        isGestureSurfaceActive,
        initialStationsForHost,
        surfacePalette,
        trackArtworkAnimated,
        backgroundPaletteByStationId,
        playerTopBarActionFocusRequester,
        surfaceContentRequester,
        streamQualityExpanded,
        isPlaybackBuffering,
        favoriteStationsViewModel,
        radioPlayerPrimaryViewModel,
        bufferingModeFirstTap,
        bannerLoadFailed,
        volumeScrubberDesignColors,
        projectNavigationController,
        stationHistoryExpanded,
        backgroundPaletteAnimatedColor,
        surfacePaletteAnimated,
        stationNameColor,
        shouldShowPlaybackBuffering
    )
}
/**
 * Dismisses a sticker by passing the name of its key together with requiredState, the set of
 * sticker keys the view model receives.
 */
private fun dismissOnboardingSticker(
    onboardingViewModel: OnboardingViewModel,
    sticker: OnboardingStickerSpec,
    requiredState: Set<OnboardingStickerKey>
) {
    onboardingViewModel.dismissSticker(sticker.key.name, requiredState)
}
/**
 * Passes the skip request straight to the view model, with no local check of onboarding progress.
 */
private fun skipOnboarding(onboardingViewModel: OnboardingViewModel) {
    onboardingViewModel.skipOnboarding()
}
/**
 * These accessors return state.value at the time they are called. When called from a callback, as
 * the carousel lambdas do, they read the latest value when the callback runs, not the value seen
 * during composition.
 */
private fun carouselStationsOf(state: State<List<StationPlayerState>>): List<StationPlayerState> = state.value
/**
 * Each call makes a new state set to false. Callers must wrap it in remember, or the flag resets
 * to false on every recomposition.
 */
private fun newBooleanState(): MutableState<Boolean> = mutableStateOf(false)
private fun navigationUiStateOf(state: State<PlayerStationNavigationUiState>): PlayerStationNavigationUiState = state.value
private fun navigationSourceSettingsOf(state: State<StationNavigationSourceSettings>): StationNavigationSourceSettings = state.value
private fun carouselUiStateOf(state: State<PlayerCarouselUiState>): PlayerCarouselUiState = state.value
private fun setOfStateOf(state: State<Set<Int>>): Set<Int> = state.value
private fun <T> listStateOf(state: State<List<T>>): List<T> = state.value
private fun historyUiStateOf(state: State<PlayerHistoryStationsUiState>): PlayerHistoryStationsUiState = state.value
private fun similarUiStateOf(state: State<PlayerSimilarStationsUiState>): PlayerSimilarStationsUiState = state.value
/**
 * Behaves the same as readBooleanFlag below: both return the current value of the flag.
 */
private fun readBooleanState(state: MutableState<Boolean>): Boolean = state.value
private fun defaultCountryOf(state: State<DefaultCountry>): DefaultCountry = state.value
private fun readStringState(state: MutableState<String?>): String? = state.value
/**
 * Writing the value makes every composable that read this state recompose. Null is an accepted
 * value.
 */
private fun writeStringState(state: MutableState<String?>, value: String?) { state.value = value }
private fun readBooleanFlag(state: MutableState<Boolean>): Boolean = state.value
