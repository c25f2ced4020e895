/*
 * Lays out the overflow sheet body: a drag handle tinted from the sheet colors, and a scrollable
 * column whose height is capped at a fraction of the space the sheet offers. Inside, sections are
 * stacked with a fixed gap and linked for remote navigation. Each section gets its own first-item
 * requester and, when anchors are on, the next section's requester as its move-down target. This
 * gives the chain streams, quick actions, playback, secondary actions, track actions. Callbacks
 * and labels arrive from BottomPlayerOverflowSheet and are passed to the section composables
 * unchanged.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.domain.player.StationStream

/**
 * Draws the standard sheet handle, overriding only its color.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BottomPlayerOverflowSheetDragHandle(
    colors: BottomPlayerOverflowSheetColors
) {
    // The muted content color at 86% alpha makes the handle read softer than the item text; size
    // and shape keep the DragHandle defaults.
    BottomSheetDefaults.DragHandle(
        color = colors.mutedContentColor.copy(alpha = 0.86f)
    )
}

/**
 * Sections render top to bottom: streams only when the list is non-empty, then quick actions,
 * playback, secondary and track actions. Focus requesters are always passed down, but every anchor
 * becomes null while anchorsEnabled is false.
 */
@Composable
internal fun ColumnScope.BottomPlayerOverflowSheetContent(
    metrics: BottomPlayerOverflowSheetMetrics,
    scrollState: ScrollState,
    streams: List<StationStream>,
    selectedStream: Int?,
    preferUserLabel: Boolean,
    onSelectStream: (Int) -> Unit,
    onToggleFavorite: (() -> Unit)?,
    onFavoriteDisabledClick: () -> Unit,
    hasFavorite: Boolean,
    favoriteDisabled: Boolean,
    reactionState: StationReactionState?,
    onQuickLike: (() -> Unit)?,
    onQuickDislike: (() -> Unit)?,
    onOpenMoreMenu: (() -> Unit)?,
    onVolumeClick: (() -> Unit)?,
    colors: BottomPlayerOverflowSheetColors,
    onAddToHome: (() -> Unit)?,
    onDismiss: () -> Unit,
    onAbout: (() -> Unit)?,
    onHistory: (() -> Unit)?,
    onReport: (() -> Unit)?,
    onShare: (() -> Unit)?,
    trackLabel: String,
    artistLabel: String,
    onYoutube: () -> Unit,
    onGoogle: () -> Unit,
    onSpotify: () -> Unit,
    onCopy: () -> Unit,
    anchorsEnabled: Boolean,
    streamsFocus: FocusRequester,
    quickActionsFocus: FocusRequester,
    playbackActionsFocus: FocusRequester,
    secondaryActionsFocus: FocusRequester,
    trackActionsFocus: FocusRequester
) {
    // BoxWithConstraints exposes the incoming maxHeight, from which the height cap below is
    // computed. Width is filled so that every section spans the sheet.
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The cap follows the space the sheet offers; for example, 800.dp with a fraction of 0.9
        // gives 720.dp. If the parent's height is unbounded, maxHeight is infinite and the cap has
        // no effect.
        val contentMaxHeight = maxHeight * metrics.maxHeightFraction
        // heightIn comes before verticalScroll so the cap bounds the scroll viewport. Content
        // taller than the cap then scrolls instead of stretching the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = contentMaxHeight)
                .testTag("bottom_player_overflow_sheet")
                .verticalScroll(scrollState)
        ) {
            // Padding is applied inside the scrolling column, so it scrolls with the content.
            // spacedBy only adds gaps between children that are actually emitted, so a skipped
            // section leaves no extra space.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = BottomPlayerOverflowTokens.contentHorizontalPadding)
                    .padding(
                        top = BottomPlayerOverflowTokens.topSectionVerticalPadding,
                        bottom = BottomPlayerOverflowTokens.contentBottomPadding
                    ),
                verticalArrangement = Arrangement.spacedBy(BottomPlayerOverflowTokens.sectionSpacing)
            ) {
                // An empty list skips the whole section and its spacing slot. The sheet's
                // initial-focus check uses the same condition, so focus then falls back to quick
                // actions.
                if (streams.isNotEmpty()) {
                    // Wrapped in BottomPlayerOverflowSection so the streams get that wrapper's
                    // zero inner padding and token item spacing.
                    BottomPlayerOverflowSection(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // With anchors on, moving down from the streams goes to quickActionsFocus,
                        // the requester the quick actions row attaches as its first item.
                        // entryFocus is always streamsFocus, which the sheet targets on open.
                        BottomPlayerStreamsSection(
                            streams = streams,
                            selectedIndex = selectedStream,
                            preferUserLabel = preferUserLabel,
                            onStreamSelected = onSelectStream,
                            colors = colors,
                            modifier = Modifier.fillMaxWidth(),
                            moveDownTarget = quickActionsFocus.takeIf { anchorsEnabled },
                            entryFocus = streamsFocus
                        )
                    }
                }
                // Always composed, so quickActionsFocus always has a node to attach to. Its
                // lastFocusRequester is the playback row's first requester when anchors are on,
                // which continues the chain downward.
                BottomPlayerQuickActionsRow(
                    onToggleFavorite = onToggleFavorite,
                    onFavoriteDisabledClick = onFavoriteDisabledClick,
                    hasFavorite = hasFavorite,
                    favoriteDisabled = favoriteDisabled,
                    reactionState = reactionState,
                    onQuickLike = onQuickLike,
                    onQuickDislike = onQuickDislike,
                    onOpenMoreMenu = onOpenMoreMenu,
                    colors = colors,
                    modifier = Modifier.fillMaxWidth(),
                    firstFocusRequester = quickActionsFocus,
                    lastFocusRequester = playbackActionsFocus.takeIf { anchorsEnabled }
                )
                // The sound settings open from the volume item; the other playback items are not
                // offered from the bottom player.
                BottomPlayerPlaybackActionsList(
                    onVolumeClick = onVolumeClick,
                    onEqualizerClick = null,
                    onSleepTimerClick = null,
                    onAlarmClick = null,
                    colors = colors,
                    modifier = Modifier.fillMaxWidth(),
                    firstItemRequester = playbackActionsFocus,
                    moveDownRequester = secondaryActionsFocus.takeIf { anchorsEnabled }
                )
                // Wrapping both lists in one Column makes them a single slot of the outer
                // spacedBy. They sit flush, with no section spacing between them.
                Column {
                    // Its restore target is trackActionsFocus, so the chain jumps over the
                    // optional share item straight to the track actions. Its own entry point,
                    // secondaryActionsFocus, is the playback row's move-down target.
                    BottomPlayerSecondaryActionsList(
                        onAddToHome = onAddToHome,
                        onDismiss = onDismiss,
                        onAbout = onAbout,
                        onHistory = onHistory,
                        onReport = onReport,
                        colors = colors,
                        modifier = Modifier.fillMaxWidth(),
                        firstActionFocusRequester = secondaryActionsFocus,
                        restoreFocusRequester = trackActionsFocus.takeIf { anchorsEnabled }
                    )
                    if (onShare != null) {
                        // Dismisses the sheet before starting the share, so the share flow starts
                        // while the sheet closes. The item has no focus requester and is not part
                        // of the anchor chain.
                        BottomPlayerMenuItem(
                            title = stringResource(R.string.cd_share_station),
                            icon = { Icon(Icons.Default.Share, contentDescription = null) },
                            onClick = { onDismiss(); onShare() },
                            colors = colors,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    // Last in the chain: it takes trackActionsFocus as its entry point and gets no
                    // move-down target, so downward navigation ends here. Artist and track labels
                    // come from the sheet's trackActionsSubject and trackActionsTitle.
                    BottomPlayerTrackActionsList(
                        artistLabel = artistLabel,
                        trackLabel = trackLabel,
                        onYoutube = onYoutube,
                        onGoogle = onGoogle,
                        onSpotify = onSpotify,
                        onCopy = onCopy,
                        overflowColors = colors,
                        modifier = Modifier.fillMaxWidth(),
                        firstQuickActionFocusRequester = trackActionsFocus
                    )
                }
            }
        }
    }
}
