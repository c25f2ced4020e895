/*
 * Wires D-pad focus, click actions and the volume popup for the full-screen player's transport
 * controls. The composable playerControlsBlockLambda146_2 builds a
 * focusProperties-plus-focusRequester modifier for each button and passes them, with click
 * lambdas, to FullScreenPrimaryTransportControls. It also shows a non-focusable Popup holding
 * FullScreenVolumeScrubber while showVolumeScrubber reads true. The small top-level functions are
 * the bodies of those lambdas: they set the up/down/left/right neighbours, forward to view-model
 * calls, or write MutableState flags through the fullScreenPlayerScreenLambda helpers. The
 * FocusRequesters are shared between functions, so a direction on one button points at the
 * requester another button attaches.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.navigation.NavController
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.appTvInitialContentFocus
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModel
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

// Focus wiring, transport controls and volume popup helpers of the player controls block.

fun playerControlsBlockLambda145(it: State<Boolean>): Boolean = it.value

/**
 * Focus neighbours for the previous-skip button. No left target is set, so left falls back to
 * Compose's default focus search.
 */
fun playerControlsBlockLambda146_0_0_0(
    shuffleRequester: FocusRequester,
    listRequester: FocusRequester,
    favRequester: FocusRequester,
    p: FocusProperties,
) {
    p.up = shuffleRequester
    p.down = listRequester
    p.right = favRequester
}

fun playerControlsBlockLambda146_0_1_0(it: PlayerStationNavigationViewModel) {
    it.playPrevious()
}

/**
 * Neighbours for the centre button. Left and right depend on which skip buttons can act. For
 * example, with canSkipPrev false and canSkipNext true, left goes to favRequester and right goes
 * to nextRequester.
 */
fun playerControlsBlockLambda146_0_2_1_0(
    prevRequester: FocusRequester,
    playRequester: FocusRequester,
    canSkipPrev: Boolean,
    shuffleRequester: FocusRequester,
    favRequester: FocusRequester,
    canSkipNext: Boolean,
    nextRequester: FocusRequester,
    listRequester: FocusRequester,
    p: FocusProperties,
) {
    p.up = prevRequester
    p.down = playRequester
    p.left = if (canSkipPrev) shuffleRequester else favRequester
    p.right = if (canSkipNext) nextRequester else listRequester
}

/**
 * Passes the play/pause busy flag and true to fullScreenPlayerScreenLambda122.
 */
fun playerControlsBlockLambda146_0_2_2_0(playPauseBusy: MutableState<Boolean>) {
    fullScreenPlayerScreenLambda122(playPauseBusy, true)
}

/**
 * Same as the play/pause handler, but with the next-skip busy flag.
 */
fun playerControlsBlockLambda146_0_2_3_0(nextBusy: MutableState<Boolean>) {
    fullScreenPlayerScreenLambda122(nextBusy, true)
}

/**
 * Neighbours for the next-skip button: up returns to next, down goes to the list, and left goes to
 * repeat. No right target is set.
 */
fun playerControlsBlockLambda146_0_3_0(
    nextRequester: FocusRequester,
    listRequester: FocusRequester,
    repeatRequester: FocusRequester,
    p: FocusProperties,
) {
    p.up = nextRequester
    p.down = listRequester
    p.left = repeatRequester
}

fun playerControlsBlockLambda146_0_4_0(it: PlayerStationNavigationViewModel) {
    it.playNext()
}

/**
 * Primary transport controls with the compact actions row and the volume popup.
 * When [compactLayout] is set, the play button and the trailing button are direct focus
 * neighbours; otherwise the actions row sits between them.
 */
@Composable
fun BoxWithConstraintsScope.playerControlsBlockLambda146_2(
    station: StationPlayerState?,
    actionRowColors: FullScreenPlayerActionRowColors,
    prevRequester: FocusRequester,
    leadingRequester: FocusRequester,
    hasAboveTarget: Boolean,
    listItems: List<*>,
    compactLayout: Boolean,
    playRequester: FocusRequester,
    trailingHasUpTarget: Boolean,
    trailingRequester: FocusRequester,
    isPlaying: Boolean,
    accentColor: Color,
    secondaryActionState: MutableState<Boolean>,
    model: RadioPlayerViewModel,
    density: Density,
    isMutedState: State<Boolean>,
    topRequester: FocusRequester,
    onboardingState: State<OnboardingUiState>,
    aboveRequester: FocusRequester,
    listRequester: FocusRequester,
    actionsRowRequester: FocusRequester,
    trailingUpRequester: FocusRequester,
    showVolumeScrubber: MutableState<Boolean>,
    isFavorite: Boolean,
    favoritesVm: FavoriteStationsViewModel,
    api: PCRadioApi,
    folderDialogHost: AddToFavoritesFolderDialogHostState,
    tertiaryActionState: MutableState<Boolean>,
    volumeColor: Color,
    volumeScrubberColors: FullScreenVolumeScrubberColors,
    appNav: NavController,
    volumeState: State<Float>,
) {
    // maxWidth exists only inside BoxWithConstraintsScope, so it is read here and handed to the
    // popup content, which is composed outside that scope.
    val popupWidth = maxWidth
    val hasStation = station != null
    val dimmedIconColor = actionRowColors.iconColor.copy(alpha = 0.65f)
    // Mute is read once per recomposition of this block and passed to the transport controls. The
    // popup reads it again separately.
    val isMuted = fullScreenPlayerScreenLambda74(isMutedState)
    // The previous button sits between the leading button and play. Up always goes to the top
    // target.
    val prevModifier = Modifier
        .focusProperties { playerControlsBlockLambda146_2_0_0(topRequester, leadingRequester, playRequester, this) }
        .focusRequester(prevRequester)
    // The leading button is the row's first item, so both left and up go to the top target.
    val leadingModifier = Modifier
        .focusProperties { playerControlsBlockLambda146_2_1_0(topRequester, prevRequester, this) }
        .focusRequester(leadingRequester)
    // The play button takes the initial TV focus once onboarding is done.
    val initialFocusModifier =
        if (station != null && (fullScreenPlayerScreenLambda17(onboardingState).isCompleted ||
                fullScreenPlayerScreenLambda17(onboardingState).isSkipped)
        ) {
            // Used only when a station exists and onboarding is completed or skipped. Otherwise
            // the plain Modifier below is used, and no button claims the initial focus.
            Modifier.appTvInitialContentFocus()
        } else {
            Modifier
        }
    // initialFocusModifier is chained first, so the initial-focus behaviour and the directional
    // targets both sit on the same node that playRequester attaches to.
    val playModifier = Modifier
        .then(initialFocusModifier)
        .focusProperties {
            playerControlsBlockLambda146_2_2_0(
                hasAboveTarget,
                aboveRequester,
                listItems,
                listRequester,
                topRequester,
                prevRequester,
                compactLayout,
                actionsRowRequester,
                trailingRequester,
                this
            )
        }
        .focusRequester(playRequester)
    // The trailing button's left target mirrors the play button's right target. This keeps
    // horizontal moves symmetric in both layouts.
    val trailingModifier = Modifier
        .focusProperties {
            playerControlsBlockLambda146_2_3_0(
                compactLayout,
                actionsRowRequester,
                playRequester,
                trailingHasUpTarget,
                trailingUpRequester,
                aboveRequester,
                this
            )
        }
        .focusRequester(trailingRequester)
    // The arguments are positional. The fifth toggles the volume popup, and the sixth composes the
    // compact actions row in the slot the controls provide.
    FullScreenPrimaryTransportControls(
        isPlaying,
        accentColor,
        hasStation,
        isMuted,
        { playerControlsBlockLambda146_2_4_0(showVolumeScrubber) },
        {
            playerControlsBlockLambda146_2_5(
                station,
                actionsRowRequester,
                isFavorite,
                compactLayout,
                actionRowColors,
                favoritesVm,
                api,
                folderDialogHost,
                playRequester,
                trailingRequester,
                aboveRequester
            )
        },
        dimmedIconColor,
        { playerControlsBlockLambda146_2_6_0(secondaryActionState) },
        { playerControlsBlockLambda146_2_7_0(model) },
        { playerControlsBlockLambda146_2_8_0(tertiaryActionState) },
        playButtonModifier = playModifier,
        prevButtonModifier = prevModifier,
        leadingButtonModifier = leadingModifier,
        trailingButtonModifier = trailingModifier,
    )
    // The popup is composed only while the flag reads true, so closing it removes the scrubber
    // from composition.
    if (fullScreenPlayerScreenLambda79(showVolumeScrubber)) {
        // The popup is lifted above the controls by the scrubber height plus content spacing.
        val offsetY = with(density) {
            (FullScreenPlayerTokens.volumeScrubberHeight + AppSpacingTokens.content).roundToPx()
        }
        // The negative y offset moves the popup upward from its top-centre anchor. For example, if
        // the two tokens summed to 64dp at density 2, it would sit 128px above. Setting focusable
        // to false keeps D-pad focus on the controls instead of the popup.
        Popup(
            alignment = Alignment.TopCenter,
            offset = IntOffset(0, -offsetY),
            onDismissRequest = { playerControlsBlockLambda146_2_10_0(showVolumeScrubber) },
            properties = PopupProperties(focusable = false),
        ) {
            playerControlsBlockLambda146_2_11(
                popupWidth,
                volumeColor,
                volumeScrubberColors,
                model,
                appNav,
                volumeState,
                isMutedState
            )
        }
    }
}

fun playerControlsBlockLambda146_2_0_0(
    topRequester: FocusRequester,
    leadingRequester: FocusRequester,
    playRequester: FocusRequester,
    p: FocusProperties,
) {
    p.up = topRequester
    p.left = leadingRequester
    p.right = playRequester
}

fun playerControlsBlockLambda146_2_1_0(
    topRequester: FocusRequester,
    prevRequester: FocusRequester,
    p: FocusProperties,
) {
    p.left = topRequester
    p.right = prevRequester
    p.up = topRequester
}

/**
 * Called on dismissal, for example an outside touch. It writes false so the popup condition above
 * stops holding.
 */
fun playerControlsBlockLambda146_2_10_0(showVolumeScrubber: MutableState<Boolean>) {
    fullScreenPlayerScreenLambda80(showVolumeScrubber, false)
}

/**
 * Popup body. It reads volume and mute from their State objects here, so changes recompose the
 * scrubber inside the popup. Its width matches the surrounding box.
 */
@Composable
fun playerControlsBlockLambda146_2_11(
    popupWidth: Dp,
    volumeColor: Color,
    volumeScrubberColors: FullScreenVolumeScrubberColors,
    model: RadioPlayerViewModel,
    appNav: NavController,
    volumeState: State<Float>,
    isMutedState: State<Boolean>,
) {
    val modifier = Modifier.width(popupWidth)
    val volume = fullScreenPlayerScreenLambda75(volumeState)
    val isMuted = fullScreenPlayerScreenLambda74(isMutedState)
    FullScreenVolumeScrubber(
        volume,
        isMuted,
        volumeColor,
        volumeScrubberColors,
        { playerControlsBlockLambda146_2_11_0_0(model, it) },
        { playerControlsBlockLambda146_2_11_1_0(appNav, model) },
        modifier
    )
}

/**
 * The fraction from the scrubber goes to the view model unchanged. No range check is done here.
 */
fun playerControlsBlockLambda146_2_11_0_0(model: RadioPlayerViewModel, fraction: Float) {
    model.setPlayerVolumeFraction(fraction)
}

/**
 * The mute toggle needs a Context, which it takes from the NavController.
 */
fun playerControlsBlockLambda146_2_11_1_0(appNav: NavController, model: RadioPlayerViewModel) {
    model.toggleMute(appNav.context)
}

/**
 * Neighbours for the play button. Up picks the first available target: the above target, then the
 * list if it has items, then the top. For example, with no above target and an empty list, up goes
 * to topRequester. Right goes to the trailing button in compact layout, otherwise to the actions
 * row.
 */
fun playerControlsBlockLambda146_2_2_0(
    hasAboveTarget: Boolean,
    aboveRequester: FocusRequester,
    listItems: List<*>,
    listRequester: FocusRequester,
    topRequester: FocusRequester,
    prevRequester: FocusRequester,
    compactLayout: Boolean,
    actionsRowRequester: FocusRequester,
    trailingRequester: FocusRequester,
    p: FocusProperties,
) {
    val upRequester = if (hasAboveTarget) {
        aboveRequester
    } else if (listItems.isNotEmpty()) {
        listRequester
    } else {
        topRequester
    }
    p.up = upRequester
    p.left = prevRequester
    p.right = if (compactLayout) trailingRequester else actionsRowRequester
}

/**
 * Left goes back to play in compact layout, otherwise to the actions row. Up prefers the trailing
 * button's own target and falls back to the above target.
 */
fun playerControlsBlockLambda146_2_3_0(
    compactLayout: Boolean,
    actionsRowRequester: FocusRequester,
    playRequester: FocusRequester,
    trailingHasUpTarget: Boolean,
    trailingUpRequester: FocusRequester,
    aboveRequester: FocusRequester,
    p: FocusProperties,
) {
    p.left = if (compactLayout) playRequester else actionsRowRequester
    p.up = if (trailingHasUpTarget) trailingUpRequester else aboveRequester
}

/**
 * Reads the current flag and writes its negation, so each press opens or closes the popup.
 */
fun playerControlsBlockLambda146_2_4_0(showVolumeScrubber: MutableState<Boolean>) {
    fullScreenPlayerScreenLambda80(showVolumeScrubber, !fullScreenPlayerScreenLambda79(showVolumeScrubber))
}

/**
 * Compact actions row for favouriting and for adding to a folder. Its requester lets the play and
 * trailing buttons reach it when the layout is not compact.
 */
@Composable
fun playerControlsBlockLambda146_2_5(
    station: StationPlayerState?,
    actionsRowRequester: FocusRequester,
    isFavorite: Boolean,
    compactLayout: Boolean,
    actionRowColors: FullScreenPlayerActionRowColors,
    favoritesVm: FavoriteStationsViewModel,
    api: PCRadioApi,
    folderDialogHost: AddToFavoritesFolderDialogHostState,
    playRequester: FocusRequester,
    trailingRequester: FocusRequester,
    aboveRequester: FocusRequester,
) {
    val hasStation = station != null
    val rowModifier = Modifier
        .focusProperties {
            playerControlsBlockLambda146_2_5_0_0(playRequester, trailingRequester, aboveRequester, this)
        }
        .focusRequester(actionsRowRequester)
    FullScreenPlayerCompactActionsRow(
        isFavorite,
        compactLayout,
        hasStation,
        actionRowColors,
        { playerControlsBlockLambda146_2_5_1_0(station, isFavorite, favoritesVm, api) },
        Modifier,
        { playerControlsBlockLambda146_2_5_2_0(station, folderDialogHost) },
        rowModifier
    )
}

/**
 * The row sits between play and trailing, so left and right point at those two. Up goes to the
 * above target.
 */
fun playerControlsBlockLambda146_2_5_0_0(
    playRequester: FocusRequester,
    trailingRequester: FocusRequester,
    aboveRequester: FocusRequester,
    p: FocusProperties,
) {
    p.left = playRequester
    p.right = trailingRequester
    p.up = aboveRequester
}

/**
 * Toggles the favourite state using the isFavorite value captured at composition. For example,
 * when it is true, the station is removed everywhere. With no station it does nothing.
 */
fun playerControlsBlockLambda146_2_5_1_0(
    station: StationPlayerState?,
    isFavorite: Boolean,
    favoritesVm: FavoriteStationsViewModel,
    api: PCRadioApi,
) {
    if (station != null) {
        if (isFavorite) {
            favoritesVm.removeFromFavoritesEverywhere(station.id, api)
        } else {
            favoritesVm.addToFavorites(station.id, api = api)
        }
    }
}

/**
 * Opens the folder-picker dialog for the current station's id. With no station it does nothing.
 */
fun playerControlsBlockLambda146_2_5_2_0(
    station: StationPlayerState?,
    folderDialogHost: AddToFavoritesFolderDialogHostState,
) {
    if (station != null) {
        folderDialogHost.open(station.id)
    }
}
