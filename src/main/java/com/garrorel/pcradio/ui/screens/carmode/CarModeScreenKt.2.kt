package com.garrorel.pcradio.ui.screens.carmode

import android.content.res.Configuration
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupPositionProvider
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.components.FadingMarqueeText
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.ui.screens.PlayerStationCarousel
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import com.garrorel.pcradio.ui.theme.forWindow

/**
 * Shows the station artwork for car mode: a swipeable carousel when there are stations, otherwise
 * one static logo built from the caller's logoUrl and name.
 */
@Composable
internal fun carControlsArtwork(
    configuration: Configuration,
    stations: List<StationPlayerState>,
    selectedStationId: Int?,
    onStationSelected: (Int) -> Unit,
    onCarouselSettled: () -> Unit,
    showSelection: Boolean,
    showCurrent: Boolean,
    onSwipe: () -> Unit,
    previousFocus: FocusRequester,
    nextFocus: FocusRequester,
    logoUrl: String?,
    name: String,
    subtitle: String?,
    nowPlaying: String?,
    highlightSelected: Boolean,
    artworkModifier: Modifier
) {
    // The whole column carries the swipe-area test tag, so tests that find this tag hit both the
    // artwork and the carousel.
    Column(
        modifier = artworkModifier.testTag("car_mode_quick_switch_swipe_area"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // Sizing is computed inside BoxWithConstraints so the artwork follows the width
            // actually given to this column, not only the screen size. It is recomputed whenever
            // the constraints change.
            val metrics = resolveCarModeArtworkMetrics(
                maxWidth = maxWidth,
                screenWidthDp = configuration.screenWidthDp,
                screenHeightDp = configuration.screenHeightDp
            )
            // With an empty list the carousel is skipped and the single logo below is shown
            // instead.
            if (stations.isNotEmpty()) {
                // Width and height both use artworkSize, so every artwork is square. Neighbouring
                // items are drawn at 0.68 of that size.
                PlayerStationCarousel(
                    stations = stations,
                    selectedStationId = selectedStationId,
                    artworkWidth = metrics.artworkSize,
                    artworkHeight = metrics.artworkSize,
                    onStationSelected = onStationSelected,
                    onSelectionSettled = onCarouselSettled,
                    showSelectionBackground = showSelection,
                    showCurrentBackground = showCurrent,
                    onSwipe = onSwipe,
                    modifier = Modifier
                        .onOnboardingAnchor(OnboardingAnchorKey.STATION_NAVIGATION_CONTROLS),
                    sideArtworkScale = 0.68f,
                    artworkShape = RoundedCornerShape(metrics.cornerRadius),
                    previousFocusRequester = previousFocus,
                    nextFocusRequester = nextFocus
                ) { station, artworkModifier ->
                    CarCenterLogo(
                        logoUrl = station.logoUrl,
                        name = station.name,
                        subtitle = subtitle,
                        stationId = station.id,
                        // Only the selected station shows what is playing now
                        nowPlaying = nowPlaying?.takeIf {
                            // With no selection, no carousel item shows nowPlaying, even when the
                            // text is non-null.
                            selectedStationId != null && station.id == selectedStationId
                        },
                        isSelected = highlightSelected && station.id == selectedStationId,
                        artworkSize = metrics.artworkSize,
                        cornerRadius = metrics.cornerRadius,
                        modifier = artworkModifier
                    )
                }
            } else {
                // Here nowPlaying is shown as given and isSelected depends only on
                // highlightSelected, because there is no station list to match against.
                CarCenterLogo(
                    logoUrl = logoUrl,
                    name = name,
                    subtitle = subtitle,
                    stationId = selectedStationId,
                    nowPlaying = nowPlaying,
                    isSelected = highlightSelected,
                    artworkSize = metrics.artworkSize,
                    cornerRadius = metrics.cornerRadius,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}

@Composable
internal fun carControlsRoot(
    volumePopupVisible: Boolean,
    volumePopupPosition: PopupPositionProvider,
    onVolumePopupDismiss: () -> Unit,
    isPlaying: Boolean,
    stations: List<StationPlayerState>,
    stationsFocus: FocusRequester,
    previousFocus: FocusRequester,
    playPauseFocus: FocusRequester,
    nextFocus: FocusRequester,
    volumeFocus: FocusRequester,
    hasArtwork: Boolean,
    isStarred: Boolean,
    showQuickSwitch: Boolean,
    onPrevious: () -> Unit,
    onPlayPause: () -> Unit,
    onNext: () -> Unit,
    isCompact: Boolean,
    onVolumeClick: () -> Unit,
    volumeLevel: Float,
    onVolumeChange: (Float) -> Unit,
    controlsFocus: FocusRequester,
    controlsModifier: Modifier
) {
    // BoxWithConstraints is used so the content can size itself to the space given to the
    // controls.
    BoxWithConstraints(
        modifier = controlsModifier
    ) {
        // This scope is passed down, which lets the content read this box's maxWidth and
        // maxHeight.
        carControlsRootContent(
            volumePopupVisible = volumePopupVisible,
            volumePopupPosition = volumePopupPosition,
            onVolumePopupDismiss = onVolumePopupDismiss,
            isPlaying = isPlaying,
            stations = stations,
            stationsFocus = stationsFocus,
            previousFocus = previousFocus,
            playPauseFocus = playPauseFocus,
            nextFocus = nextFocus,
            volumeFocus = volumeFocus,
            hasArtwork = hasArtwork,
            isStarred = isStarred,
            showQuickSwitch = showQuickSwitch,
            onPrevious = onPrevious,
            onPlayPause = onPlayPause,
            onNext = onNext,
            isCompact = isCompact,
            onVolumeClick = onVolumeClick,
            volumeLevel = volumeLevel,
            onVolumeChange = onVolumeChange,
            controlsFocus = controlsFocus,
            scope = this
        )
    }
}
