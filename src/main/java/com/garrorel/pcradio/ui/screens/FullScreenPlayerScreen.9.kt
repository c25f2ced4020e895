/*
 * Arranges the full-screen player inside a BoxWithConstraints by stacking four layers in order: an
 * ambient background filling the box, a LazyColumn holding one player item, a navigation bar scrim
 * and, when enabled, a bottom adaptive banner. The box's maxWidth and maxHeight set the reserved
 * banner height and the height handed to the player layout. Sheet and dialog flags arrive as
 * MutableState owned by the caller. This code reads them to decide overlay visibility and banner
 * loading, and writes only the expanded and scrubber states from the player layout's callbacks.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.ui.ads.AdaptiveBannerAd
import com.garrorel.pcradio.ui.ads.resolveReservedAdaptiveBannerHeightDp
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import kotlin.ranges.coerceAtLeast

// Lays out the ambient background, the scrolling LazyColumn with the core player item,
// the navigation bar scrim and the bottom ad banner.
@Composable
private fun BoxWithConstraintsScope.FullScreenPlayerBoxContent(
    addToFavoritesFolderDialogHost: AddToFavoritesFolderDialogHostState,
    context: Context,
    adProviderKind: AdProviderKind,
    adUnitId: String,
    showAdBanner: Boolean,
    density: Density,
    floatingHeaderHeight: Dp,
    floatingControlsHeight: Dp,
    ambientKey: String,
    ambientPalette: FullScreenPlayerPalette,
    ambientAnimationPaused: Boolean,
    bottomContentPadding: Dp,
    scrollModifier: Modifier,
    listState: LazyListState,
    metrics: FullScreenPlayerAdaptiveMetrics,
    isExpanded: Boolean,
    contentColor: Color,
    secondaryContentColor: Color,
    navigationBarScrimColor: Color,
    stationInfoSheetVisibleState: MutableState<Boolean>,
    stationInfoSheetHeaderState: MutableState<StationInfoSheetHeader?>,
    overflowSheetVisibleState: MutableState<Boolean>,
    sleepTimerSheetVisibleState: MutableState<Boolean>,
    volumeSheetVisibleState: MutableState<Boolean>,
    sleepDialogVisibleState: MutableState<Boolean>,
    playerExpandedState: MutableState<Boolean>,
    scrubberVisibleState: MutableState<Boolean>,
    playerCoreContent: @Composable (overlayVisible: Boolean) -> Unit,
    playerControlsContent: @Composable (Modifier, Alignment.Horizontal, TextAlign, Boolean) -> Unit,
    leadingContent: @Composable () -> Unit,
    trailingContent: @Composable () -> Unit,
) {
    // Only the station info sheet (open or holding a header), the overflow sheet and a pending
    // add-to-folder dialog count as an overlay, and this flag is what the core player content
    // receives.
    val overlayVisible = stationInfoSheetVisibleState.value ||
        stationInfoSheetHeaderState.value != null ||
        overflowSheetVisibleState.value ||
        addToFavoritesFolderDialogHost.stationIdOrNull != null
    // Widens the overlay check with the sleep timer and volume sheets; it is used only to pause
    // banner loading.
    val anySheetVisible = overlayVisible ||
        sleepTimerSheetVisibleState.value ||
        volumeSheetVisibleState.value
    // Recomputed whenever the context, provider, ad unit, banner flag, box width or density
    // changes, and the same value both pads the list and sizes the banner, so the two stay in
    // step.
    val reservedBannerHeight = remember(
        context,
        adProviderKind,
        adUnitId,
        showAdBanner,
        maxWidth,
        density,
    ) {
        if (showAdBanner) {
            // Width is passed as whole dp, truncated and floored at 1, so a 0.4 dp box yields 1
            // rather than 0.
            resolveReservedAdaptiveBannerHeightDp(
                context,
                adProviderKind,
                maxWidth.value.toInt().coerceAtLeast(1),
                density,
            )
        } else {
            // Without a banner no space is reserved, so the list's bottom padding reduces to
            // bottomContentPadding.
            0.dp
        }
    }
    // Space left for the player between the floating header, the floating controls and the banner;
    // for example 800 − 50 − 64 − 96 = 590 dp, and a negative result is clamped to 0 dp.
    val scrollHeight = (
        maxHeight - reservedBannerHeight -
            floatingHeaderHeight - floatingControlsHeight
        ).coerceAtLeast(0.dp)

    // Drawn first so every later layer paints above it; the pause flag is passed inverted.
    PlayerAmbientBackground(
        ambientKey,
        ambientPalette,
        Modifier.matchParentSize(),
        !ambientAnimationPaused,
    )
    // Bottom padding keeps the list clear of the banner, while the top content padding starts the
    // first item below the floating header yet still lets it scroll beneath it.
    LazyColumn(
        state = listState,
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = reservedBannerHeight + bottomContentPadding)
            .then(scrollModifier)
            .testTag("fullscreen_player_scroll"),
        contentPadding = PaddingValues(
            top = floatingHeaderHeight,
            bottom = AppSpacingTokens.section,
        ),
    ) {
        // A single keyed item holds the whole adaptive player layout.
        item(key = "player_core") {
            FullScreenPlayerAdaptiveContentLayout(
                metrics,
                isExpanded,
                false,
                playerExpandedState.value,
                { expanded ->
                    playerExpandedState.value = expanded
                    // Expanding the player always hides the scrubber; collapsing leaves the
                    // scrubber's visibility unchanged.
                    if (expanded) scrubberVisibleState.value = false
                },
                { scrubberVisibleState.value = it },
                contentColor,
                secondaryContentColor,
                scrollHeight,
                { playerCoreContent(overlayVisible) },
                playerControlsContent,
                leadingContent,
                trailingContent,
            )
        }
    }

    // With a banner shown the fade height is 0 dp; otherwise the token fade height is used.
    FullScreenPlayerNavigationBarScrim(
        navigationBarScrimColor,
        Modifier.align(Alignment.BottomCenter),
        if (showAdBanner) 0.dp else FullScreenPlayerTokens.navigationBarScrimFadeHeight,
    )

    if (showAdBanner) {
        // Banner loading stops while any sheet or the sleep dialog is showing.
        val shouldLoadBottomBanner = !anySheetVisible && !sleepDialogVisibleState.value

        // Offset above the navigation bar inset and given exactly the reserved height.
        AdaptiveBannerAd(
            adUnitId,
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding())
                .fillMaxWidth()
                .height(reservedBannerHeight)
                .testTag("fullscreen_player_bottom_banner"),
            shouldLoadBottomBanner,
            true,
        )
    }
}
