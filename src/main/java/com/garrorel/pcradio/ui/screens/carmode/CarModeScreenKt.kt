/*
 * Builds the car mode controls by wrapping three composable slots (artwork with the station
 * carousel, station name and track metadata, and the controls column) that are arranged in one of
 * two layouts. Six focus requesters are created once here and handed to the slots. The carousel
 * and first media row requesters go to both the artwork and controls slots, so both share the same
 * focus targets. A remembered flag limits the initial focus request to one time, and a custom
 * popup position provider places the volume popup above its anchor.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals

// Lays out the car mode controls (station artwork, station name and track info, playback and
// volume controls), either as a wide row under the metadata or as a single column.
@Composable
fun CarControls(
    stationLogo: String,
    stationName: String,
    trackTitle: String,
    stationId: Int?,
    countryCode: String?,
    isFavorite: Boolean,
    isPlaying: Boolean,
    isBuffering: Boolean,
    isMuted: Boolean,
    carouselStations: List<Station>,
    canLoadMore: Boolean,
    isLoadingStations: Boolean,
    onSelectStation: (Station) -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onVolumeClick: () -> Unit,
    onVoiceSearchClick: () -> Unit,
    onPlayPauseClick: () -> Unit,
    onCloseClick: () -> Unit,
    isCompactHeight: Boolean,
    onToggleStationsClick: () -> Unit,
    wideCrowLayout: Boolean,
    isStationCarouselLightEnabled: Boolean = false,
    volume: Float = 1f,
    onVolumeChange: (Float) -> Unit = {},
    modifier: Modifier = Modifier
) {
    val configuration = LocalConfiguration.current
    // Feeds both the initial focus effect below and the controls column, so the two agree on
    // whether remote focus styling applies.
    val shouldUseTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()

    // Each requester is remembered so the same instance survives recomposition; a fresh instance
    // would not be attached to the node it was given to earlier.
    val carouselFocusRequester = remember { FocusRequester() }
    val volumeFocusRequester = remember { FocusRequester() }
    val mediaRow1FocusRequester = remember { FocusRequester() }
    val mediaRow2FocusRequester = remember { FocusRequester() }
    val headerButtonsFocusRequester = remember { FocusRequester() }
    val stationsToggleFocusRequester = remember { FocusRequester() }
    // This flag is kept across recompositions but not saved, so it resets if CarControls leaves
    // the composition and re-enters.
    val initialFocusRequested = remember { mutableStateOf(false) }

    // With TV remote focus visuals, move the initial focus to the media controls once.
    LaunchedEffect(shouldUseTvRemoteFocusVisuals, isBuffering) {
        // Keying on isBuffering relaunches the effect when buffering ends, so the request waits
        // for that; the flag then blocks repeats when buffering toggles again.
        if (shouldUseTvRemoteFocusVisuals && !isBuffering && !initialFocusRequested.value) {
            initialFocusRequested.value = true
            mediaRow1FocusRequester.requestFocus()
        }
    }

    // Text metrics depend only on screen width and the name, so they are recomputed just when
    // either changes.
    val stationNameMetrics = remember(configuration.screenWidthDp, stationName) {
        resolveCarModeStationNameTextMetrics(stationName, configuration.screenWidthDp)
    }

    // Slots take a Modifier so each layout branch can size the same content differently, by weight
    // in the wide row or by full width in the column.
    val stationArtwork: @Composable (Modifier) -> Unit = { artworkModifier ->
        StationArtwork(
            configuration = configuration,
            carouselStations = carouselStations,
            stationId = stationId,
            onSelectStation = onSelectStation,
            onLoadMore = onLoadMore,
            canLoadMore = canLoadMore,
            isLoadingStations = isLoadingStations,
            onRetry = onRetry,
            carouselFocusRequester = carouselFocusRequester,
            mediaRow1FocusRequester = mediaRow1FocusRequester,
            stationLogo = stationLogo,
            stationName = stationName,
            trackTitle = trackTitle,
            countryCode = countryCode,
            isFavorite = isFavorite,
            modifier = artworkModifier
        )
    }

    val stationMetadata: @Composable (Modifier) -> Unit = { metadataModifier ->
        StationNameAndTrackInfo(
            metrics = stationNameMetrics,
            stationName = stationName,
            trackTitle = trackTitle,
            modifier = metadataModifier
        )
    }

    val density = LocalDensity.current
    // Converted to pixels with the current density and used as the remember key, so the provider
    // is rebuilt when this pixel value changes.
    val trackTitleTopPaddingPx = with(density) { CarModeTokens.trackTitleTopPadding.roundToPx() }
    val volumePopupPosition = remember(trackTitleTopPaddingPx) {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize
            ): IntOffset {
                // Centres the popup on the anchor: anchor left 100 and width 200 with popup width
                // 120 gives 100 + 40 = 140.
                val centeredPopupX = anchorBounds.left + (anchorBounds.width - popupContentSize.width) / 2
                // Keeps the popup inside the window horizontally. With window 1000 and popup 120,
                // a centred x of 950 becomes 880. The inner coerceAtLeast(0) makes a popup wider
                // than the window land at 0.
                val clampedPopupX = centeredPopupX
                    .coerceAtLeast(0)
                    .coerceAtMost((windowSize.width - popupContentSize.width).coerceAtLeast(0))
                // Places the popup's bottom above the anchor top by the track title padding: top
                // 500, height 80, padding 16 gives 404. A negative result is raised to 0 on
                // return, so near the top edge the popup may overlap the anchor.
                val popupY = anchorBounds.top - popupContentSize.height - trackTitleTopPaddingPx

                return IntOffset(clampedPopupX, popupY.coerceAtLeast(0))
            }
        }
    }

    val carControls: @Composable (Modifier) -> Unit = { controlsModifier ->
        CarControlsColumn(
            isStationCarouselLightEnabled = isStationCarouselLightEnabled,
            volumePopupPosition = volumePopupPosition,
            onVolumeClick = onVolumeClick,
            shouldUseTvRemoteFocusVisuals = shouldUseTvRemoteFocusVisuals,
            carouselStations = carouselStations,
            volumeFocusRequester = volumeFocusRequester,
            mediaRow1FocusRequester = mediaRow1FocusRequester,
            mediaRow2FocusRequester = mediaRow2FocusRequester,
            headerButtonsFocusRequester = headerButtonsFocusRequester,
            stationsToggleFocusRequester = stationsToggleFocusRequester,
            isPlaying = isPlaying,
            isBuffering = isBuffering,
            isMuted = isMuted,
            onPlayPauseClick = onPlayPauseClick,
            onVoiceSearchClick = onVoiceSearchClick,
            onCloseClick = onCloseClick,
            isCompactHeight = isCompactHeight,
            onToggleStationsClick = onToggleStationsClick,
            volume = volume,
            onVolumeChange = onVolumeChange,
            carouselFocusRequester = carouselFocusRequester,
            modifier = controlsModifier
        )
    }

    // The wide layout puts the metadata across the full width first, then artwork and controls
    // side by side below it.
    if (wideCrowLayout) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The test tag is applied only in this branch, so tests can tell which layout was
            // chosen.
            stationMetadata(
                Modifier
                    .fillMaxWidth()
                    .testTag("car_mode_wide_metadata")
            )

            Spacer(modifier = Modifier.height(CarModeTokens.wideHeaderColumnSpacing))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(CarModeTokens.wideLayoutColumnSpacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Equal weights of 1f split the row's width, minus the spacing, evenly between
                // artwork and controls.
                stationArtwork(Modifier.weight(1f))

                carControls(Modifier.weight(1f))
            }
        }
    } else {
        // Otherwise everything stacks in one column at full width: artwork, then metadata, then
        // controls, separated by token spacers.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            stationArtwork(Modifier.fillMaxWidth())

            Spacer(modifier = Modifier.height(CarModeTokens.stationNameTopPadding))

            stationMetadata(Modifier.fillMaxWidth())

            Spacer(modifier = Modifier.height(CarModeTokens.controlsTopPadding))

            carControls(Modifier.fillMaxWidth())
        }
    }
}
