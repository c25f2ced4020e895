package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor

// The playback control cluster of the car-mode screen.
// It lays out the volume, play/pause and voice search buttons in a row, with the
// exit and stations buttons placed below it at one third and two thirds of the width.
@Composable
fun CarModePlaybackControls(
    isPlaying: Boolean,
    isPlayHighlighted: Boolean,
    isVoiceHighlighted: Boolean,
    onVolumeClick: () -> Unit,
    onPlayPauseClick: () -> Unit,
    onVoiceSearchClick: () -> Unit,
    onExitClick: () -> Unit = {},
    isStationsSelected: Boolean = false,
    onStationsClick: () -> Unit = {},
    isVolumeSelected: Boolean = false,
    volumeModifier: Modifier = Modifier,
    playModifier: Modifier = Modifier,
    voiceModifier: Modifier = Modifier,
    exitModifier: Modifier = Modifier,
    stationsModifier: Modifier = Modifier,
    modifier: Modifier = Modifier,
) {
    // Two inline utility buttons are centered at one third and two thirds of the width.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(CarModeTokens.playbackControlsClusterHeight)
    ) {
        // Keep the main playback cluster pinned to the top.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The semantics flag mirrors isVolumeSelected so accessibility services report the
            // toggle state along with the visual selection.
            CarPrimaryControlButton(
                iconRes = R.drawable.ui_icon_volume_24,
                label = stringResource(R.string.car_mode_volume_gesture_cd),
                onClick = onVolumeClick,
                modifier = volumeModifier
                    .testTag("car_mode_volume_toggle")
                    .semantics { selected = isVolumeSelected },
                size = CarModeTokens.secondaryControlSize,
                isSelected = isVolumeSelected
            )

            // isSelected is always true, so the play button always shows its selected style. Only
            // the icon and label follow isPlaying.
            CarPrimaryControlButton(
                iconRes = if (isPlaying) {
                    R.drawable.ui_icon_pause_filled_24
                } else {
                    R.drawable.ui_icon_play_filled_24
                },
                label = stringResource(
                    if (isPlaying) R.string.car_mode_button_stop else R.string.car_mode_button_play
                ),
                onClick = onPlayPauseClick,
                modifier = playModifier
                    .testTag("car_mode_primary_play_pause_button")
                    .onOnboardingAnchor(OnboardingAnchorKey.CAR_MODE_PLAY),
                size = CarModeTokens.primaryControlSize,
                isSelected = true,
                isHighlighted = isPlayHighlighted
            )

            // Caller modifiers come first and the onboarding anchor is chained after them.
            CarPrimaryControlButton(
                iconRes = R.drawable.ui_icon_microphone_24,
                label = stringResource(R.string.car_mode_button_voice_search),
                onClick = onVoiceSearchClick,
                modifier = voiceModifier.onOnboardingAnchor(OnboardingAnchorKey.CAR_MODE_VOICE_SEARCH),
                size = CarModeTokens.secondaryControlSize,
                isHighlighted = isVoiceHighlighted
            )
        }

        // The utility row keeps the same fixed distance away from the primary controls
        // regardless of the player control cluster height.
        val gridLeftPadding = (maxWidth * 0.33f) -
            (CarModeTokens.inlineUtilityButtonSize / 2)
        // The row is vertically centred and its tallest child is the primary button, so adding
        // primaryControlSize places the utility buttons just below it. For example, a 96 dp
        // primary button and 16 dp padding put them 112 dp from the top.
        val inlineUtilityTopPadding = CarModeTokens.primaryControlSize +
            CarModeTokens.inlineUtilityTopPadding

        // The x offset is measured from the left edge (TopStart), and subtracting half the button
        // size centres the button on the 33% line. For example, at 360 dp width with a 48 dp
        // button: 118.8 - 24 = 94.8 dp.
        CarInlineUtilityButton(
            iconRes = R.drawable.ui_icon_close_24,
            label = stringResource(R.string.car_mode_button_exit),
            onClick = onExitClick,
            modifier = exitModifier
                .align(Alignment.TopStart)
                .offset(
                    x = gridLeftPadding,
                    y = inlineUtilityTopPadding
                )
                .testTag("car_mode_inline_exit_button")
                .onOnboardingAnchor(OnboardingAnchorKey.CAR_MODE_EXIT)
        )

        // Same centring as the exit button, but on the 67% line. Offset moves only where the
        // button is drawn, so the cluster height must leave room for both utility buttons.
        CarInlineUtilityButton(
            iconRes = R.drawable.ui_icon_grid_24,
            label = stringResource(R.string.tab_all_stations),
            onClick = onStationsClick,
            modifier = stationsModifier
                .align(Alignment.TopStart)
                .offset(
                    x = (maxWidth * 0.67f) -
                        (CarModeTokens.inlineUtilityButtonSize / 2),
                    y = inlineUtilityTopPadding
                )
                .testTag("car_mode_stations_toggle"),
            isSelected = isStationsSelected,
            iconSize = CarModeTokens.gridIconSize
        )
    }
}
