/*
 * Hosts the car-mode playback controls inside a constraints-aware box, so the shared content
 * composable can see how much space the caller gave it. The focus requesters, callbacks,
 * volume-popup state and station list all come from the caller and go through unchanged; this
 * layer creates no state of its own.
 */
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
 * Adds no logic of its own. Every argument except controlsModifier goes one-to-one to
 * carControlsRootContent. Any new parameter must be declared here and forwarded below, or the
 * content never receives it.
 */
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
    // controlsModifier is applied to this box and not passed further down. Size or padding set by
    // the caller therefore decides the constraints that the content measures against.
    BoxWithConstraints(
        modifier = controlsModifier
    ) {
        // Passing this hands over the BoxWithConstraintsScope, which carries the measured
        // constraints such as maxWidth and maxHeight. The scope is only valid inside this lambda,
        // so the content must read it during this composition and not store it.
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
