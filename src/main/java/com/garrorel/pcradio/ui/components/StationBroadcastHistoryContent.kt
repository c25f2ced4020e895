/*
 * Renders a station's broadcast history as two sections, recently played and top tracks, each
 * driven by its own section state: a loading shimmer, an error with a retry action, or a list of
 * track rows. The top-level composable first picks one initial TV focus target across both
 * sections, encoded as a "<section>:<index>" or "<section>:retry" string. It passes the same
 * FocusRequester and target string to both sections, so only the matching element attaches the
 * requester. When both sections hold empty content, a single centered empty message replaces them.
 * hideTracks keeps rows laid out but invisible under a shimmer.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.StationBroadcastHistoryUiState
import com.garrorel.pcradio.viewmodel.StationBroadcastSectionState
import com.garrorel.pcradio.domain.station.StationBroadcastTrack

/**
 * Shows the centered empty state when both sections loaded with no tracks, and otherwise stacks
 * the recent and top sections. The optional trailing slot is forwarded only to the recent section.
 */
@Composable
internal fun StationBroadcastHistoryContent(
    state: StationBroadcastHistoryUiState,
    colors: StationInfoBottomSheetColors,
    onRetry: () -> Unit,
    trailingContent: (@Composable () -> Unit)? = null,
    hideTracks: Boolean = false,
    onTrackClick: (StationBroadcastTrack) -> Unit
) {
    // Blends 10% of the way from the container color toward the content color, with both forced
    // opaque first, so a translucent sheet color does not make the shimmer translucent too.
    val shimmerColor = lerp(
        colors.containerColor.copy(alpha = 1f),
        colors.contentColor.copy(alpha = 1f),
        0.1f
    )

    val recent = state.recent
    val top = state.top
    val useTvFocus = rememberShouldUseTvRemoteFocusVisuals()
    val initialFocusRequester = remember { FocusRequester() }
    // Keyed on the station id, so switching to another station resets the flag and the initial
    // focus request runs again for the new content.
    val initialFocusRequested = remember(state.stationId) { mutableStateOf(false) }
    // Focus target key: "<section>:<track index>" or "<section>:retry"
    val initialFocusCandidate = listOf("recent" to recent, "top" to top).firstNotNullOfOrNull { (key, section) ->
        when (section) {
            is StationBroadcastSectionState.Content -> {
                // Uses the same non-blank artist-or-title test as isClickable further down, so the
                // chosen target is a row that can be clicked. For example, recent tracks whose
                // first two entries are blank and whose third has a title give "recent:2".
                val trackIndex = section.tracks.indexOfFirst { trackState ->
                    trackState.track.artist.isNotBlank() || trackState.track.title.isNotBlank()
                }
                if (trackIndex >= 0) {
                    "$key:$trackIndex"
                } else {
                    // A section whose tracks are all blank yields null, so firstNotNullOfOrNull
                    // moves on to the top section. A loading recent section does the same, which
                    // lets focus land in top while recent is still loading.
                    null
                }
            }
            StationBroadcastSectionState.Loading -> null
            // An error section targets its retry item, and recent is checked before top, so a
            // recent error wins over any top row.
            StationBroadcastSectionState.Error -> "$key:retry"
        }
    }

    // The flag is both a key and a guard. A successful request sets it true and the restarted
    // effect then does nothing. A failed request leaves it false, and the request is retried when
    // another key changes, for example when the candidate changes.
    LaunchedEffect(useTvFocus, initialFocusCandidate, hideTracks, initialFocusRequested.value) {
        if (useTvFocus && !hideTracks && initialFocusCandidate != null && !initialFocusRequested.value) {
            // Waits one frame so the element carrying the requester has been composed and laid out
            // before focus is requested.
            withFrameNanos { }
            initialFocusRequested.value = initialFocusRequester.requestFocus()
        }
    }

    // This holds only when both sections are loaded content with no tracks. If one is loading or
    // in error, the sections render instead, and an empty content section draws nothing because of
    // its early return.
    val showCenteredEmpty = recent is StationBroadcastSectionState.Content &&
        recent.tracks.isEmpty() &&
        top is StationBroadcastSectionState.Content &&
        top.tracks.isEmpty()

    if (showCenteredEmpty) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.section),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Uses the same size formula as the track artwork, so the empty icon matches the size
            // of a row's artwork.
            Icon(
                painter = painterResource(id = R.drawable.ui_icon_track_waveform_24),
                contentDescription = null,
                modifier = Modifier.size(BottomSheetListTokens.twoLineMinHeight - AppSpacingTokens.section),
                tint = colors.mutedContentColor.copy(alpha = 0.65f)
            )
            Text(
                text = stringResource(R.string.station_broadcast_empty),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("station_broadcast_empty"),
                color = colors.mutedContentColor,
                textAlign = TextAlign.Center,
                style = AppEmptyStateTokens.messageTextStyle
            )
        }
    } else {
        StationBroadcastSection(
            title = stringResource(R.string.station_broadcast_recent),
            state = recent,
            colors = colors,
            shimmerColor = shimmerColor,
            onRetry = onRetry,
            key = "recent",
            onTrackClick = onTrackClick,
            trailingContent = trailingContent,
            hideTracks = hideTracks,
            initialFocusRequester = initialFocusRequester,
            initialFocusCandidate = initialFocusCandidate
        )
        // The top section gets no trailing content, so the trailing slot can only appear inside
        // the recent list.
        StationBroadcastSection(
            title = stringResource(R.string.station_broadcast_top),
            state = top,
            colors = colors,
            shimmerColor = shimmerColor,
            onRetry = onRetry,
            key = "top",
            onTrackClick = onTrackClick,
            hideTracks = hideTracks,
            initialFocusRequester = initialFocusRequester,
            initialFocusCandidate = initialFocusCandidate
        )
    }
}

/**
 * Draws a titled section for one state. The requester is attached only to the element whose
 * "<key>:<index>" or "<key>:retry" id equals initialFocusCandidate, so at most one element across
 * both sections receives it.
 */
@Composable
internal fun StationBroadcastSection(
    title: String,
    state: StationBroadcastSectionState,
    colors: StationInfoBottomSheetColors,
    shimmerColor: Color,
    onRetry: () -> Unit,
    key: String,
    onTrackClick: (StationBroadcastTrack) -> Unit,
    trailingContent: (@Composable () -> Unit)? = null,
    hideTracks: Boolean = false,
    initialFocusRequester: FocusRequester,
    initialFocusCandidate: String?
) {
    // An empty loaded section renders nothing at all, title included, so the other section stands
    // alone.
    if (state is StationBroadcastSectionState.Content && state.tracks.isEmpty()) {
        return
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("station_broadcast_$key"),
        verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.content)
    ) {
        Text(
            text = title,
            color = colors.mutedContentColor,
            style = MaterialTheme.typography.titleSmall
        )
        when (state) {
            StationBroadcastSectionState.Loading -> {
                ShimmerAnimationScope(animationLabel = "history-$key") {
                    // Shows six placeholder rows, tagged with the section key and an index from 0
                    // to 5.
                    repeat(6) { index ->
                        TrackRowShimmer(
                            modifier = Modifier.testTag("station_broadcast_shimmer_${key}_$index"),
                            color = shimmerColor
                        )
                    }
                }
            }

            StationBroadcastSectionState.Error -> {
                Text(
                    text = stringResource(R.string.station_broadcast_error),
                    color = colors.errorColor
                )
                AppActionBottomSheetItem(
                    text = stringResource(R.string.home_error_retry),
                    onClick = onRetry,
                    modifier = Modifier
                        .testTag("station_broadcast_retry_$key")
                        .then(
                            if (initialFocusCandidate == "$key:retry") {
                                // Attaches the shared requester only when this section's retry is
                                // the chosen candidate. Otherwise it adds an empty modifier so the
                                // chain is unchanged.
                                Modifier.focusRequester(initialFocusRequester)
                            } else {
                                Modifier
                            }
                        )
                )
            }

            is StationBroadcastSectionState.Content -> {
                // Each track becomes a row, plus the trailing slot after the third row when the
                // conditions at the end are met.
                state.tracks.forEachIndexed { index, trackState ->
                    val rowModifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = TrackRowShimmerTokens.minHeight)
                        .then(
                            if (hideTracks) {
                                // Zero alpha keeps the row's measured size, so the layout does not
                                // jump when tracks are revealed. Clearing semantics hides the row
                                // from accessibility and drops the test tag while it is masked.
                                Modifier
                                    .alpha(0f)
                                    .clearAndSetSemantics { }
                            } else {
                                Modifier.testTag("station_broadcast_${key}_$index")
                            }
                        )
                        .then(
                            if (initialFocusCandidate == "$key:$index") {
                                // The candidate string includes the section key, so a row with the
                                // same index in the other section never matches.
                                Modifier.focusRequester(initialFocusRequester)
                            } else {
                                Modifier
                            }
                        )
                    // Masked rows and rows with both artist and title blank get no click handling,
                    // though they still render.
                    val isClickable = !hideTracks &&
                        (trackState.track.artist.isNotBlank() || trackState.track.title.isNotBlank())
                    // Caches the click lambda per callback and track state, so the press modifier
                    // receives a stable instance across recompositions.
                    val onTrackItemClick = remember(onTrackClick, trackState) {
                        { onTrackClick(trackState.track) }
                    }
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The Box gives the masking shimmer a parent whose size it can match, so
                        // the shimmer overlays the row exactly.
                        Box(contentAlignment = Alignment.TopStart) {
                            Row(
                                modifier = rowModifier
                                    .appSelectionListItemPress(
                                        onClick = onTrackItemClick,
                                        enabled = isClickable,
                                        role = Role.Button
                                    )
                                    .padding(
                                        horizontal = BottomSheetListTokens.itemHorizontalPadding,
                                        vertical = BottomSheetListTokens.itemVerticalPadding
                                    ),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content)
                            ) {
                                // Artwork is cropped into a small shape. A missing or failing URL
                                // falls back to the waveform icon tinted with the muted color.
                                StationLogoImage(
                                    logoUrl = trackState.artworkUrl,
                                    contentDescription = null,
                                    modifier = Modifier.size(BottomSheetListTokens.twoLineMinHeight - AppSpacingTokens.section),
                                    shape = MaterialTheme.shapes.small,
                                    placeholderSize = BroadcastTrackArtworkTokens.placeholderIconSize,
                                    contentScale = ContentScale.Crop,
                                    fallbackIconRes = R.drawable.ui_icon_track_waveform_24,
                                    fallbackIconColor = colors.mutedContentColor.copy(alpha = 0.65f)
                                )
                                Column(
                                    modifier = Modifier.weight(1f),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Falls back to the artist when the title is blank, so the
                                    // headline is never empty for a clickable row.
                                    val headline = trackState.track.title.ifBlank { trackState.track.artist }
                                    Text(
                                        text = headline,
                                        color = colors.contentColor,
                                        style = MaterialTheme.typography.bodyMedium,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                    // The artist line appears only when both fields are present. A
                                    // track with only an artist shows it once, as the headline.
                                    if (trackState.track.title.isNotBlank() && trackState.track.artist.isNotBlank()) {
                                        Text(
                                            text = trackState.track.artist,
                                            color = colors.mutedContentColor,
                                            style = MaterialTheme.typography.bodySmall,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                    }
                                }
                                // A rank takes precedence over the local start time and is shown
                                // after toInt, so a rank of 3 reads "#3". With neither value
                                // present, no trailing label is drawn.
                                val timeOrRank = trackState.track.rank?.let { "#${it.toInt()}" }
                                    ?: trackState.localStartTime
                                if (timeOrRank != null) {
                                    Text(
                                        text = timeOrRank,
                                        color = colors.mutedContentColor,
                                        style = MaterialTheme.typography.labelSmall
                                    )
                                }
                            }
                            // The shimmer is drawn over the invisible row inside the Box and
                            // reuses the loading shimmer's tag pattern, so tests see the same tags
                            // in both states.
                            if (hideTracks) {
                                TrackRowShimmer(
                                    modifier = Modifier
                                        .matchParentSize()
                                        .testTag("station_broadcast_shimmer_${key}_$index"),
                                    color = shimmerColor
                                )
                            }
                        }
                        // Places the trailing content inside the third row's column, only when at
                        // least four tracks exist, so at least one row always follows it. It is
                        // skipped for shorter lists and for sections that received no slot.
                        if (index == 2 && state.tracks.size >= 4) {
                            trailingContent?.invoke()
                        }
                    }
                }
            }
        }
    }
}
