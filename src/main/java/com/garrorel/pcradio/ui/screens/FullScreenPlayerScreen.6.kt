/*
 * Builds the centre of the full-screen player from state passed in by its caller; it holds no
 * state of its own beyond the track line's focus tracking. The transport row, the track line and
 * the bottom section are tied into one D-pad focus graph through shared FocusRequesters. The
 * bottom section receives the same requesters so focus can route back up. Overlay flags such as
 * trackMenuOpen, volumeControlOpen and sleepTimerDialogOpen are MutableStates shared with the
 * bottom section. The track line writes trackMenuOpen and reads all three to pause its marquee.
 * Landscape, TV mode, the spectrum flag and the sound library mode select spacings, typography and
 * which visualizer is drawn.
 */
package com.garrorel.pcradio.ui.screens

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.AudioSpectrumVisualizer
import com.garrorel.pcradio.ui.components.FadingMarqueeText
import com.garrorel.pcradio.ui.components.PlayerTimerBadge
import com.garrorel.pcradio.ui.components.SimulatedPlaybackVisualizer
import com.garrorel.pcradio.ui.components.appTvRemoteActivation
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModel
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

// Player controls block: station title with previous and next buttons, the track line that
// opens the track menu, the optional timer badge, the spectrum area and the bottom section.
@Composable
private fun PlayerControlsBlock(
    timerMinutes: Int,
    onTimerClick: () -> Unit,
    isLandscape: Boolean,
    showSpectrum: Boolean,
    stationState: StationPlayerState?,
    canGoPrevious: Boolean,
    transportTint: Color,
    previousRequester: FocusRequester,
    navigationViewModel: PlayerStationNavigationViewModel,
    canGoNext: Boolean,
    nextRequester: FocusRequester,
    topRequester: FocusRequester,
    bottomStartRequester: FocusRequester,
    trackSearchRequester: FocusRequester,
    interactionsEnabled: Boolean,
    isTvMode: Boolean,
    configuration: Configuration,
    stationName: String,
    bottomCenterRequester: FocusRequester,
    bottomEndRequester: FocusRequester,
    trackMenuOpen: MutableState<Boolean>,
    density: Density,
    trackTitle: String,
    volumeControlOpen: MutableState<Boolean>,
    sleepTimerDialogOpen: MutableState<Boolean>,
    spectrumColor: Color,
    radioViewModel: RadioPlayerViewModel,
    soundLibraryMode: State<SoundLibraryMode>,
    isPlaying: State<Boolean>,
    actionColors: FullScreenPlayerActionRowColors,
    actionRowRequester: FocusRequester,
    actionItems: List<*>,
    actionsEnabled: Boolean,
    volumeControlAvailable: Boolean,
    actionAccentColor: Color,
    actionRowState: State<*>,
    volumeState: State<*>,
    volumeRequester: FocusRequester,
    favoritesRequester: FocusRequester,
    bottomSectionDialogOpen: MutableState<Boolean>,
    isFavorite: Boolean,
    favoritesViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    favoritesFolderDialogHostState: AddToFavoritesFolderDialogHostState,
    volumeAccentColor: Color,
    volumeScrubberColors: FullScreenVolumeScrubberColors,
    navController: NavController,
    bottomSectionState: State<*>,
    modifier: Modifier,
    horizontalAlignment: Alignment.Horizontal,
    textAlign: TextAlign,
    compactLayout: Boolean
) {
    // One interaction source is passed to both clickable and focusable on the track box, so
    // isTrackFocused reflects focus on that box alone and drives its TV highlight.
    val interactionSource = remember { MutableInteractionSource() }
    val isTrackFocused by interactionSource.collectIsFocusedAsState()
    // Shape of the focus highlight drawn around the track line when it is focused.
    val trackFocusShape = RoundedCornerShape(AppCornerRadiusTokens.compact)
    // Zero padding shared by the station title, the track box and the audio spectrum, so changing
    // it shifts all three together.
    val horizontalPadding = 0.dp

    Column(
        modifier = modifier,
        horizontalAlignment = horizontalAlignment
    ) {
        // The centre column takes weight 1f, so the title and track line get whatever width the
        // two transport buttons leave.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Enabled only when a station state exists and a previous station is available. This
            // button alone carries the onboarding anchor for station navigation controls.
            PlayerTransportButton(
                painterResource(R.drawable.ui_icon_arrow_left_24),
                stringResource(R.string.previous_station_cd),
                stationState != null && canGoPrevious,
                FullScreenPlayerTokens.transportButtonSize,
                FullScreenPlayerTokens.compactTransportIconSize,
                transportTint.copy(alpha = 0.65f),
                { navigationViewModel.playPrevious() },
                Modifier
                    .focusRequester(previousRequester)
                    .focusProperties {
                        // Right jumps straight to the track line, and down goes to the start of
                        // the bottom section, skipping the spectrum area.
                        up = topRequester
                        down = bottomStartRequester
                        right = trackSearchRequester
                    }
                    .onOnboardingAnchor(OnboardingAnchorKey.STATION_NAVIGATION_CONTROLS),
                false
            )
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = horizontalAlignment
            ) {
                // Any horizontal alignment other than CenterHorizontally, including Alignment.End,
                // falls back to TopStart for the title box.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .padding(top = 4.dp),
                    contentAlignment = if (horizontalAlignment == Alignment.CenterHorizontally) {
                        Alignment.TopCenter
                    } else {
                        Alignment.TopStart
                    }
                ) {
                    // Screens whose smallest width is at least 600dp use the larger screenTitle
                    // style, but TV mode is excluded. A 600dp tablet gets screenTitle, while a TV
                    // at any width gets sectionTitle.
                    val titleStyle =
                        if (configuration.smallestScreenWidthDp >= 600 && !isTvMode) {
                            MaterialTheme.appDiscoveryTypography.screenTitle
                        } else {
                            MaterialTheme.appDiscoveryTypography.sectionTitle
                        }
                    // The station name is forced to one line with an ellipsis and no wrapping, so
                    // long names are cut instead of scrolling like the track title.
                    Text(
                        text = stationName,
                        modifier = Modifier.fillMaxWidth()
                            .padding(horizontal = horizontalPadding),
                        color = Color.White,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = StationTypographyTokens.nameLetterSpacing,
                        textAlign = textAlign,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = titleStyle
                    )
                }
                // Gap between station name and track line, picked by orientation only.
                Spacer(
                    modifier = Modifier.height(
                        if (isLandscape) {
                            FullScreenPlayerTokens.landscapeTitleToTrackSpacing
                        } else {
                            FullScreenPlayerTokens.portraitTitleToTrackSpacing
                        }
                    )
                )
                // The track line is a focusable, clickable box whose click, TV remote activation
                // and click label all lead to opening the track menu.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = horizontalPadding)
                        .clipToBounds()
                        .testTag("fullscreen_player_track_search")
                        .focusProperties {
                            up = topRequester
                            down = bottomCenterRequester
                            // If there is no previous or next station, left and right skip the
                            // transport button and jump to the bottom section's start or end
                            // requester. With canGoPrevious false, pressing left lands on
                            // bottomStartRequester.
                            left = if (canGoPrevious) previousRequester else bottomStartRequester
                            right = if (canGoNext) nextRequester else bottomEndRequester
                        }
                        .focusRequester(trackSearchRequester)
                        .appTvRemoteFocusHighlight(isTrackFocused && interactionsEnabled, trackFocusShape)
                        .appTvRemoteActivation({ trackMenuOpen.value = true }, interactionsEnabled)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = if (isTvMode) null else ripple(),
                            enabled = interactionsEnabled,
                            onClickLabel = stringResource(R.string.player_menu_track_on_air),
                            role = Role.Button,
                            onClick = { trackMenuOpen.value = true }
                        )
                        .focusable(interactionsEnabled, interactionSource)
                ) {
                    // The marquee only runs while no overlay covers the player.
                    val marqueeEnabled = !volumeControlOpen.value &&
                            !sleepTimerDialogOpen.value &&
                            !trackMenuOpen.value
                    // The fade edge is given in pixels, converted from 24dp through the current
                    // density. At density 2.0 that is 48px.
                    FadingMarqueeText(
                        trackTitle,
                        MaterialTheme.appDiscoveryTypography.cardBody,
                        Color.White.copy(alpha = 0.78f),
                        Modifier.fillMaxWidth(),
                        textAlign,
                        fadeWidthPx = with(density) { 24.dp.toPx() },
                        animate = marqueeEnabled
                    )
                }
            }
            // Enabled only with a station state and canGoNext. Its focus routes left back to the
            // track line and down to the bottom section's end requester. It has no right link,
            // unlike the previous button's left side which also has none.
            PlayerTransportButton(
                painterResource(R.drawable.ui_icon_arrow_left_24),
                stringResource(R.string.next_station_cd),
                stationState != null && canGoNext,
                FullScreenPlayerTokens.transportButtonSize,
                FullScreenPlayerTokens.compactTransportIconSize,
                transportTint.copy(alpha = 0.65f),
                { navigationViewModel.playNext() },
                Modifier
                    .focusRequester(nextRequester)
                    .focusProperties {
                        up = topRequester
                        down = bottomEndRequester
                        left = trackSearchRequester
                    },
                true
            )
        }
        // A timer of zero or fewer minutes hides both the badge and its 10dp spacer, so the layout
        // closes up.
        if (timerMinutes > 0) {
            Spacer(Modifier.height(10.dp))
            PlayerTimerBadge(
                timerMinutes,
                onTimerClick,
                highlighted = false,
                containerColor = Color.White.copy(alpha = 0.14f),
                contentColor = Color.White
            )
        }
        // Each spacing and the plot height come in landscape and portrait pairs from
        // FullScreenPlayerTokens, all chosen by the same isLandscape flag.
        val spectrumHeight = if (isLandscape) {
            FullScreenPlayerTokens.landscapeSpectrumPlotHeight
        } else {
            FullScreenPlayerTokens.portraitSpectrumPlotHeight
        }
        val spectrumTopSpacing = if (isLandscape) {
            FullScreenPlayerTokens.landscapeTrackToSpectrumSpacing
        } else {
            FullScreenPlayerTokens.portraitTrackToSpectrumSpacing
        }
        val spectrumBottomSpacing = if (isLandscape) {
            FullScreenPlayerTokens.landscapeSpectrumToTransportSpacing
        } else {
            FullScreenPlayerTokens.portraitSpectrumToTransportSpacing
        }
        val trackToTransportSpacing = if (isLandscape) {
            FullScreenPlayerTokens.landscapeTrackToTransportSpacing
        } else {
            FullScreenPlayerTokens.portraitTrackToTransportSpacing
        }
        // With the spectrum shown, the vertical gap is top spacing, plot height and bottom
        // spacing. Without it, only trackToTransportSpacing separates the track line from the
        // bottom section.
        if (showSpectrum) {
            Spacer(modifier = Modifier.height(spectrumTopSpacing))
            Box(
                modifier = Modifier.fillMaxWidth()
                    .height(spectrumHeight)
            ) {
                // STANDARD mode draws a simulated visualizer driven only by the playing flag,
                // centred at a fixed token width. Every other mode reads real spectrum frames from
                // the player view model.
                if (soundLibraryMode.value == SoundLibraryMode.STANDARD) {
                    SimulatedPlaybackVisualizer(
                        isPlaying.value,
                        spectrumColor,
                        Modifier.align(Alignment.Center)
                            .width(FullScreenPlayerTokens.simulatedSpectrumWidth)
                            .height(spectrumHeight)
                            .testTag("fullscreen_player_simulated_spectrum")
                    )
                } else {
                    // The audio visualizer fills the whole plot box via matchParentSize, unlike
                    // the simulated one which keeps its fixed width.
                    AudioSpectrumVisualizer(
                        radioViewModel.playbackSpectrumFrames,
                        isPlaying.value,
                        spectrumColor,
                        modifier = Modifier.matchParentSize()
                            .padding(horizontal = horizontalPadding)
                            .testTag("fullscreen_player_audio_spectrum")
                    )
                }
            }
            Spacer(modifier = Modifier.height(spectrumBottomSpacing))
        } else {
            // Used only when the spectrum is hidden, in place of the two spectrum spacings.
            Spacer(modifier = Modifier.height(trackToTransportSpacing))
        }
        // The bottom section is composed inside a full-width BoxWithConstraints. It is handed the
        // top, track line and next requesters plus the shared dialog flags, so its focus and
        // overlays stay linked to this block.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            PlayerControlsBottomSection(
                stationState,
                actionColors,
                actionRowRequester,
                bottomStartRequester,
                interactionsEnabled,
                actionItems,
                actionsEnabled,
                bottomCenterRequester,
                canGoNext,
                bottomEndRequester,
                volumeControlAvailable,
                actionAccentColor,
                volumeControlOpen,
                radioViewModel,
                density,
                actionRowState,
                topRequester,
                volumeState,
                trackSearchRequester,
                volumeRequester,
                favoritesRequester,
                nextRequester,
                bottomSectionDialogOpen,
                isFavorite,
                favoritesViewModel,
                api,
                favoritesFolderDialogHostState,
                sleepTimerDialogOpen,
                volumeAccentColor,
                volumeScrubberColors,
                navController,
                bottomSectionState
            )
        }
    }
}
