/*
 * Shows a station's broadcast history in a modal bottom sheet and hosts the view model that loads
 * it. StationBroadcastHistoryHost turns a nullable target into a sheet: it asks a shared
 * StationInfoViewModel to open history for the station and filters out state that belongs to
 * another station. It also works out whether a banner may show, and resets the view model when the
 * target goes away. StationBroadcastHistoryBottomSheet renders the header and sections, and opens
 * a nested track search sheet when a track is tapped, hiding the banner while that sheet is up.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.ui.ads.LocalAdProviderKind
import com.garrorel.pcradio.ui.ads.LocalAdsEnabled
import com.garrorel.pcradio.ui.ads.LocalFullScreenBannerAdsEnabled
import com.garrorel.pcradio.ui.ads.MediumRectangleBannerAd
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.StationBroadcastHistoryUiState
import com.garrorel.pcradio.viewmodel.StationBroadcastSectionState
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModelFactory

/**
 * Does no loading itself: the caller supplies the history, the sheet state and the retry action,
 * and only the selected track search query is held here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StationBroadcastHistoryBottomSheet(
    header: StationInfoSheetHeader,
    history: StationBroadcastHistoryUiState,
    sheetState: SheetState,
    onDismiss: () -> Unit,
    onRetry: () -> Unit,
    bannerAdUnitId: String = "",
    colors: StationInfoBottomSheetColors? = null,
) {
    // Keyed on header, so opening another station clears a pending search; saveable, so an open
    // search survives recreation.
    var trackSearchQuery by rememberSaveable(header) { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    // Falls back to the default colors when the caller passes none.
    val sheetColors = colors ?: rememberDefaultStationInfoBottomSheetColors()
    val shouldUseTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // True only when both sections have loaded with zero tracks; any other state in either section
    // keeps it false.
    val isBothSectionsEmpty =
        history.recent.let { it is StationBroadcastSectionState.Content && it.tracks.isEmpty() } &&
            history.top.let { it is StationBroadcastSectionState.Content && it.tracks.isEmpty() }
    AppModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        modifier = Modifier.testTag("station_broadcast_sheet"),
        sheetGesturesEnabled = true,
        shape = createTopRoundedShape(MaterialTheme.shapes.extraLarge),
        containerColor = sheetColors.containerColor,
        contentColor = sheetColors.contentColor,
        dragHandle = if (shouldUseTvRemoteFocusVisuals) {
            // Drops the drag handle on TV-remote layouts.
            null
        } else {
            { BottomSheetDefaults.DragHandle(color = sheetColors.dragHandleColor) }
        },
    ) {
        // Copied to a local val so the null check smart-casts, since the delegated property cannot
        // be smart-cast.
        val trackSearchQuerySnapshot = trackSearchQuery
        if (trackSearchQuerySnapshot != null) {
            // Created inside the branch, so each search that opens gets a fresh sheet state.
            val trackSearchSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            // Each action is remembered per context and query, so the lambdas change only when the
            // query does. Dismissing clears the query, which removes this sheet and lets the
            // banner show again.
            PlayerTrackSearchSheet(
                sheetState = trackSearchSheetState,
                shape = createTopRoundedShape(MaterialTheme.shapes.extraLarge),
                onDismiss = { trackSearchQuery = null },
                trackTitle = trackSearchQuerySnapshot,
                onSearchYouTube = remember(context, trackSearchQuerySnapshot) {
                    { openExternalUrl(context, buildYouTubeSearchUrl(trackSearchQuerySnapshot)) }
                },
                onSearchGoogle = remember(context, trackSearchQuerySnapshot) {
                    { openExternalUrl(context, buildGoogleSearchUrl(trackSearchQuerySnapshot)) }
                },
                onSearchSpotify = remember(context, trackSearchQuerySnapshot) {
                    { openExternalUrl(context, buildSpotifySearchUrl(trackSearchQuerySnapshot)) }
                },
                onCopyToClipboard = remember(context, trackSearchQuerySnapshot) {
                    {
                        copyPlainTextToClipboard(
                            context = context,
                            label = context.getString(R.string.app_name),
                            text = trackSearchQuerySnapshot,
                        )
                    }
                },
            )
        }
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // Uses 92% of the height offered to the sheet content; for example, 800dp gives 736dp.
            val halfExpandedHeight = maxHeight * 0.92f
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(halfExpandedHeight)
                    .padding(
                        horizontal = BottomSheetSpacingTokens.outerHorizontalPadding,
                        vertical = BottomSheetSpacingTokens.outerVerticalPadding,
                    )
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
            ) {
                StationInfoHeader(
                    stationName = header.stationName,
                    logoUrl = header.stationLogoUrl,
                    colors = sheetColors,
                    subtitle = stringResource(R.string.station_broadcast_history),
                )

                // Takes the space left under the header and scrolls its own content. It is
                // centered when both sections are empty; otherwise the sections are spaced apart
                // from the top.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .testTag("station_broadcast_scroll")
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = if (isBothSectionsEmpty) {
                        Arrangement.Center
                    } else {
                        Arrangement.spacedBy(AppSpacingTokens.section)
                    },
                ) {
                    // The banner slot passes load and failure callbacks to the ad and hides it
                    // while a track search is open. A tapped track becomes an artist and title
                    // query, and a blank query becomes null so that no search sheet opens.
                    PreparedBroadcastHistoryContent(
                        history = history,
                        colors = sheetColors,
                        onRetry = onRetry,
                        bannerAdUnitId = bannerAdUnitId,
                        banner = { onLoaded, onFailed ->
                            MediumRectangleBannerAd(
                                adUnitId = bannerAdUnitId,
                                visible = trackSearchQuery == null,
                                onAdLoaded = onLoaded,
                                onAdFailedToLoad = onFailed,
                            )
                        },
                        onTrackClick = { track ->
                            val query = formatBroadcastTrackSearchQuery(
                                artist = track.artist,
                                title = track.title,
                            )
                            trackSearchQuery = query.takeIf(String::isNotBlank)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Renders nothing when the target is null; otherwise it drives the view model for that target's
 * station.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StationBroadcastHistoryHost(
    target: StationBroadcastHistoryTarget?,
    onDismiss: () -> Unit,
) {
    val activeTarget = target ?: return
    // Requires the application to be PCRadioApp; the cast throws otherwise.
    val context = LocalContext.current.applicationContext as PCRadioApp
    val viewModelFactory = remember(context) {
        StationInfoViewModelFactory(
            stationRepository = context.stationRepository,
            adUnitIdsRepository = context.adUnitIdsRepository,
        )
    }
    // Uses the current ViewModelStoreOwner explicitly and fails with the given message when none
    // is provided. The fixed key gives one shared history view model per owner.
    val viewModel: StationInfoViewModel = viewModel(
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
        key = "station_broadcast_history",
        factory = viewModelFactory,
    )
    val historyFromViewModel by viewModel.broadcastHistory.collectAsStateWithLifecycle()
    // State for another station, such as state left from an earlier target, is replaced with a
    // default state, so it never shows under this header.
    val history = historyFromViewModel.takeIf { state ->
        state.stationId == activeTarget.stationId
    } ?: StationBroadcastHistoryUiState()

    // Asks the view model to open history each time the target changes.
    LaunchedEffect(activeTarget) {
        viewModel.openBroadcastHistory(activeTarget.stationId)
    }
    // Resets the view model when the host leaves composition or when the view model or the target
    // changes.
    DisposableEffect(viewModel, activeTarget) {
        onDispose {
            viewModel.reset()
        }
    }

    // Remembered per view model, so the retry lambda stays the same across recompositions.
    val onRetry = remember(viewModel) { { viewModel.loadBroadcastHistory(force = true) } }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Ads count as enabled only once the provider kind is resolved and the ads flag is on; the
    // full-screen banner flag is checked only on top of that.
    val adsEnabled = LocalAdProviderKind.current != AdProviderKind.UNRESOLVED && LocalAdsEnabled.current
    val fullScreenBannerAdsEnabled = adsEnabled && LocalFullScreenBannerAdsEnabled.current

    // The view model picks the banner id from the filtered history and the banner flag.
    StationBroadcastHistoryBottomSheet(
        header = activeTarget.header,
        history = history,
        sheetState = sheetState,
        onDismiss = onDismiss,
        onRetry = onRetry,
        bannerAdUnitId = viewModel.historyBannerAdUnitId(history, fullScreenBannerAdsEnabled),
        colors = activeTarget.colors,
    )
}
