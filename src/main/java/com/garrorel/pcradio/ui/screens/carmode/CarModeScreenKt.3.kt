/*
 * Draws car-mode playback controls pinned to the bottom of their space, with a volume panel that
 * pops up above them, and sets up directional focus between the five buttons. Five remembered
 * focus requesters link the buttons through focusProperties, so D-pad moves stay inside that
 * group, except moving up, which goes to recentRequester when focusTargets is non-empty. The panel
 * shows only while the caller allows it and the local flag is on. The same toggle lambda goes to
 * CarModePlaybackControls and serves as the popup's dismiss handler, so both paths flip one flag.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

@Composable
private fun CarControls(
    title: String,
    subtitle: String,
    artworkUrl: String,
    fallbackArtworkResId: Int?,
    statusLabel: String,
    isPlaying: Boolean,
    isBuffering: Boolean,
    hasError: Boolean,
    canStop: Boolean,
    focusTargets: List<CarModeControlId>,
    showRecents: Boolean,
    showVolumePopup: Boolean,
    onRecentSelect: (String) -> Unit,
    onPrevious: () -> Unit,
    onToggle: () -> Unit,
    onNext: () -> Unit,
    onRecent: () -> Unit,
    onFavorite: () -> Unit,
    onStop: () -> Unit,
    recentHasItems: Boolean,
    onClose: () -> Unit,
    favoriteEnabled: Boolean,
    canAdjustVolume: Boolean,
    volume: Float,
    onVolumeChange: (Float) -> Unit,
    // No recents element is drawn here, so its requester comes from the caller that attaches it.
    // Left as Default, up from the playback buttons takes the default search.
    recentRequester: FocusRequester = FocusRequester.Default,
    modifier: Modifier = Modifier,
) {
    // Each requester is remembered so its identity survives recomposition; the focusProperties
    // blocks below refer to requesters that are attached to other buttons further down.
    val previousRequester = remember { FocusRequester() }
    val toggleRequester = remember { FocusRequester() }
    val nextRequester = remember { FocusRequester() }
    val favoriteRequester = remember { FocusRequester() }
    val volumeRequester = remember { FocusRequester() }

    // Local open flag that keeps its value while showVolumePopup is false, so if the caller hides
    // the panel and later allows it again, the panel comes back in the state it was left in.
    var volumePopupVisible by remember { mutableStateOf(false) }
    val volumePopupOpen = showVolumePopup && volumePopupVisible
    val toggleVolumePopup: () -> Unit = { volumePopupVisible = !volumePopupVisible }

    // Remembered without keys; the provider keeps no state and reads only its arguments, so one
    // instance serves every layout pass.
    val volumePopupPosition = remember {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize,
            ): IntOffset {
                // Centers the panel in the window, not on the anchor; for example, a 1080 px
                // window and a 1000 px panel give x = 40, and a panel wider than the window is
                // pinned at 0.
                val popupX = ((windowSize.width - popupContentSize.width) / 2)
                    .coerceAtLeast(0)
                val verticalGapPx = 18
                // Places the panel's bottom 18 px above the anchor's top, with at least 18 px
                // below the window top; for example, anchor top 600 and height 200 give 382, while
                // anchor top 100 gives -118, which is raised to 18, so the panel can then overlap
                // the anchor.
                val topY = (
                    anchorBounds.top -
                        popupContentSize.height -
                        verticalGapPx
                    ).coerceAtLeast(18)
                return IntOffset(popupX, topY)
            }
        }
    }

    BoxWithConstraints(
        modifier = modifier.testTag("car_mode_controls"),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Captured here so the panel inside the Popup, which is laid out in its own window,
        // matches the width offered to these controls.
        val overlayWidth = maxWidth

        if (volumePopupOpen) {
            // Outside clicks are ignored, so the panel closes only through onDismissRequest, such
            // as a back press while the popup is focusable, or through the toggle passed to
            // CarModePlaybackControls; focusability follows canAdjustVolume.
            Popup(
                popupPositionProvider = volumePopupPosition,
                onDismissRequest = toggleVolumePopup,
                properties = PopupProperties(
                    focusable = canAdjustVolume,
                    dismissOnClickOutside = false,
                ),
            ) {
                Box(
                    modifier = Modifier
                        .width(overlayWidth)
                        .padding(horizontal = CarModeTokens.volumeOverlayHorizontalPadding)
                        .carModeButtonChrome(
                            shape = RoundedCornerShape(CarModeTokens.volumeOverlayCornerRadius),
                        )
                        .testTag("car_mode_volume_panel"),
                    contentAlignment = Alignment.TopStart,
                ) {
                    CarModeVolumeScrubber(
                        progress = volume,
                        enabled = true,
                        onChange = onVolumeChange,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }

        // Previous, toggle and next wrap around horizontally; volume and favorite sit below them.
        val previousModifier = Modifier
            .focusProperties {
                // Up is only redirected when there are focus targets; otherwise up is left to the
                // default focus search.
                if (focusTargets.isNotEmpty()) up = recentRequester
                left = nextRequester
                right = toggleRequester
                down = volumeRequester
            }
            .focusRequester(previousRequester)
        val toggleModifier = Modifier
            .focusProperties {
                if (focusTargets.isNotEmpty()) up = recentRequester
                left = previousRequester
                right = nextRequester
                down = favoriteRequester
            }
            .focusRequester(toggleRequester)
        val nextModifier = Modifier
            .focusProperties {
                if (focusTargets.isNotEmpty()) up = recentRequester
                left = toggleRequester
                right = previousRequester
                down = favoriteRequester
            }
            .focusRequester(nextRequester)
        // Volume and favorite form a two-item row, so left and right both jump to the other one,
        // and up returns to previous or toggle respectively.
        val volumeModifier = Modifier
            .focusProperties {
                up = previousRequester
                left = favoriteRequester
                right = favoriteRequester
            }
            .focusRequester(volumeRequester)
        val favoriteModifier = Modifier
            .focusProperties {
                up = toggleRequester
                left = volumeRequester
                right = volumeRequester
            }
            .focusRequester(favoriteRequester)

        // Arguments are positional, so their order must match CarModePlaybackControls' parameter
        // list; the toggle lambda and volumePopupOpen are how it opens the panel and shows whether
        // the panel is open.
        CarModePlaybackControls(
            isPlaying,
            isBuffering,
            hasError,
            toggleVolumePopup,
            onPrevious,
            onToggle,
            onNext,
            favoriteEnabled,
            onFavorite,
            volumePopupOpen,
            previousModifier,
            toggleModifier,
            nextModifier,
            volumeModifier,
            favoriteModifier,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = CarModeTokens.contentHorizontalPadding),
        )
    }
}
