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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.testTag
import com.garrorel.pcradio.domain.station.StationReactionState

@Composable
private fun BottomPlayerOverflowSheetDragHandle(
    colors: BottomPlayerOverflowSheetColors
) {
    BottomSheetDefaults.DragHandle(
        color = colors.mutedContentColor.copy(alpha = 0.86f)
    )
}

/**
 * Sections render top to bottom: streams only when the list is non-empty, quick actions only when
 * showQuickActions is true, then playback, secondary and track actions. Focus requesters are
 * always passed down, but every anchor becomes null while anchorsEnabled is false.
 */
@Composable
private fun ColumnScope.BottomPlayerOverflowSheetContent(
    metrics: BottomPlayerOverflowSheetMetrics,
    scrollState: ScrollState,
    streams: List<StreamVariant>,
    selectedStream: Int?,
    streamsEnabled: Boolean,
    onSelectStream: (Int) -> Unit,
    showQuickActions: Boolean,
    showFirstToggle: Boolean,
    showSecondToggle: Boolean,
    reactionState: StationReactionState,
    onQuickPrimaryAction: () -> Unit,
    onQuickSecondaryAction: () -> Unit,
    onQuickThirdAction: () -> Unit,
    onQuickFourthAction: () -> Unit,
    onQuickFifthAction: () -> Unit,
    onTogglePlayback: () -> Unit,
    onStop: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    colors: BottomPlayerOverflowSheetColors,
    onSleepTimerAction: () -> Unit,
    onAlarmAction: () -> Unit,
    onRecordAction: () -> Unit,
    onEqualizerAction: () -> Unit,
    currentTrackTitle: String,
    currentTrackArtistDisplay: String,
    onSearchTrackAction: () -> Unit,
    onLoveTrackAction: () -> Unit,
    onHateTrackAction: () -> Unit,
    onHistoryAction: () -> Unit,
    onTroubleshootingAction: () -> Unit,
    anchorsEnabled: Boolean,
    playbackActionsFocus: FocusRequester,
    secondaryActionsFocus: FocusRequester,
    quickActionsFocus: FocusRequester,
    streamsFocus: FocusRequester,
    trackActionsFocus: FocusRequester,
    quickActionsAnchor: FocusRequester,
    streamsAnchor: FocusRequester,
    playbackActionsAnchor: FocusRequester
) {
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
                if (streams.isNotEmpty()) {
                    BottomPlayerOverflowSection(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        BottomPlayerStreamsSection(
                            streams = streams,
                            selectedStream = selectedStream,
                            streamsEnabled = streamsEnabled,
                            onSelectStream = onSelectStream,
                            colors = colors,
                            modifier = Modifier.fillMaxWidth(),
                            streamsFocus = streamsFocus,
                            streamsAnchor = streamsAnchor.takeIf { anchorsEnabled }
                        )
                    }
                }
                if (showQuickActions) {
                    BottomPlayerQuickActionsRow(
                        onPrimaryAction = onQuickPrimaryAction,
                        onSecondaryAction = onQuickSecondaryAction,
                        showFirstToggleAction = showFirstToggle,
                        showSecondToggleAction = showSecondToggle,
                        reactionState = reactionState,
                        onThirdAction = onQuickThirdAction,
                        onFourthAction = onQuickFourthAction,
                        onFifthAction = onQuickFifthAction,
                        colors = colors,
                        modifier = Modifier.fillMaxWidth(),
                        quickActionsFocus = quickActionsFocus,
                        quickActionsAnchor = quickActionsAnchor.takeIf { anchorsEnabled }
                    )
                }
                // The playback actions have no visibility flag and are always present.
                BottomPlayerPlaybackActionsList(
                    onTogglePlayback = onTogglePlayback,
                    onStop = onStop,
                    onPrevious = onPrevious,
                    onNext = onNext,
                    colors = colors,
                    modifier = Modifier.fillMaxWidth(),
                    playbackActionsFocus = playbackActionsFocus,
                    playbackActionsAnchor = playbackActionsAnchor.takeIf { anchorsEnabled }
                )
                // Wrapping both lists in one Column makes them a single slot of the outer
                // spacedBy. They sit flush, with no section spacing between them.
                Column {
                    // The track actions' focus target doubles as the secondary list's anchor.
                    BottomPlayerSecondaryActionsList(
                        onSleepTimerAction = onSleepTimerAction,
                        onAlarmAction = onAlarmAction,
                        onRecordAction = onRecordAction,
                        onEqualizerAction = onEqualizerAction,
                        onHistoryAction = onHistoryAction,
                        colors = colors,
                        modifier = Modifier.fillMaxWidth(),
                        secondaryActionsFocus = secondaryActionsFocus,
                        secondaryActionsAnchor = trackActionsFocus.takeIf { anchorsEnabled }
                    )
                    BottomPlayerTrackActionsList(
                        currentTrackTitle = currentTrackTitle,
                        currentTrackArtistDisplay = currentTrackArtistDisplay,
                        onSearchTrackAction = onSearchTrackAction,
                        onLoveTrackAction = onLoveTrackAction,
                        onHateTrackAction = onHateTrackAction,
                        onTroubleshootingAction = onTroubleshootingAction,
                        colors = colors,
                        modifier = Modifier.fillMaxWidth(),
                        trackActionsFocus = trackActionsFocus
                    )
                }
            }
        }
    }
}
