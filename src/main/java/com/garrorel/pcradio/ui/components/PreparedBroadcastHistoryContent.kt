/*
 * Shows a station's broadcast history and can add a banner ad slot as trailing content after it.
 * Whether the ad is eligible depends on four things: both sections have finished loading, the top
 * section has content, there are enough recent tracks and the screen is wide enough, and the ad
 * unit id is not blank. While an eligible banner is still Waiting, its slot takes up space but
 * stays invisible and the track lists are hidden. The banner's load or failure callback, or a
 * four-second timeout, moves the readiness state to Ready or Unavailable, and either one shows the
 * content.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.domain.station.StationBroadcastTrack
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.StationBroadcastHistoryUiState
import com.garrorel.pcradio.viewmodel.StationBroadcastSectionState
import kotlinx.coroutines.delay

@Composable
fun PreparedBroadcastHistoryContent(
    history: StationBroadcastHistoryUiState,
    colors: StationInfoBottomSheetColors,
    onRetry: () -> Unit,
    bannerAdUnitId: String,
    banner: @Composable (
        onAdLoaded: () -> Unit,
        onTerminalAdFailure: () -> Unit,
    ) -> Unit,
    onTrackClick: (StationBroadcastTrack) -> Unit
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // One section still loading is enough to count as loading, so partial results are never
        // shown alone.
        val isLoading = history.recent is StationBroadcastSectionState.Loading ||
            history.top is StationBroadcastSectionState.Loading
        val recentState = history.recent as? StationBroadcastSectionState.Content
        // A recent section that is not Content counts as zero tracks. For example, a recent
        // section with 3 tracks gives false, even on a 360dp-wide screen.
        val hasAdBudget =
            !isLoading &&
                history.top is StationBroadcastSectionState.Content &&
                (recentState?.tracks?.size ?: 0) >= 4 &&
                maxWidth >= 300.dp
        val adEligible = hasAdBudget && bannerAdUnitId.isNotBlank()
        // These remember keys reset readiness to Waiting whenever the station, the ad unit or the
        // eligibility changes.
        var bannerReadiness by remember(
            history.stationId,
            bannerAdUnitId,
            adEligible
        ) {
            mutableStateOf(HistoryBannerReadiness.Waiting)
        }

        // Give the banner a limited time to load before releasing the reserved slot.
        LaunchedEffect(history.stationId, bannerAdUnitId, adEligible, bannerReadiness) {
            // bannerReadiness is one of the effect keys, so a callback that changes it cancels
            // this delay, and the timeout can never overwrite Ready.
            if (adEligible && bannerReadiness == HistoryBannerReadiness.Waiting) {
                delay(4_000L)
                bannerReadiness = HistoryBannerReadiness.Unavailable
            }
        }

        // This is true only while eligible and Waiting. In that state both the hidden slot and the
        // hidden tracks apply.
        val keepAdReserved = adEligible &&
            bannerReadiness == HistoryBannerReadiness.Waiting

        Column(verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.section)) {
            ShimmerAnimationScope("broadcast-history") {
                // While loading, a default-constructed state is passed instead of history.
                StationBroadcastHistoryContent(
                    state = if (isLoading) StationBroadcastHistoryUiState() else history,
                    colors = colors,
                    onRetry = onRetry,
                    trailingContent = if (adEligible) {
                        {
                            Box(
                                modifier = Modifier.then(
                                    if (keepAdReserved) {
                                        // Alpha 0 keeps the banner's measured space while it is
                                        // invisible, and the cleared semantics keep it out of
                                        // accessibility services.
                                        Modifier
                                            .alpha(0f)
                                            .clearAndSetSemantics { }
                                    } else {
                                        Modifier
                                    }
                                ),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Keying on station and ad unit recreates the banner when either
                                // changes.
                                key(history.stationId, bannerAdUnitId) {
                                    banner(
                                        { bannerReadiness = HistoryBannerReadiness.Ready },
                                        {
                                            // A failure reported after Ready is ignored, so a
                                            // banner that already loaded stays visible.
                                            if (bannerReadiness !=
                                                HistoryBannerReadiness.Ready
                                            ) {
                                                bannerReadiness =
                                                    HistoryBannerReadiness.Unavailable
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    } else null,
                    hideTracks = keepAdReserved,
                    onTrackClick = onTrackClick
                )
            }
        }
    }
}
