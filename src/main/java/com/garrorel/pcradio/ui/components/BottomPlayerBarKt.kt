package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lyrics
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.QueueMusic
import androidx.compose.material.icons.outlined.ThumbDown
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.station.StationReactionState
import kotlinx.coroutines.flow.first

@Composable
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
fun BottomPlayerOverflowSheet(
    sheetState: SheetState,
    shape: Shape,
    onDismiss: () -> Unit,
    onAddToPlaylist: (() -> Unit)?,
    onRestoreStation: (() -> Unit)? = null,
    onToggleFavorites: (() -> Unit)?,
    onRemoveStation: (() -> Unit)? = null,
    currentStationIsFavorite: Boolean,
    onToggleStationFavorite: (() -> Unit)?,
    reactionState: StationReactionState?,
    onLikeClick: (() -> Unit)?,
    onDislikeClick: (() -> Unit)?,
    stationStreams: List<String>,
    currentStreamIndex: Int?,
    isStreamSwitching: Boolean = false,
    hideFavorites: Boolean = false,
    onSelectStream: (Int) -> Unit,
    onSearchYouTube: () -> Unit,
    onSearchGoogle: () -> Unit,
    onCopyToClipboard: () -> Unit,
    onSearchSpotify: () -> Unit,
    onCastClick: (() -> Unit)?,
    trackActionsTitle: String,
    trackActionsSubject: String,
    onShowLyrics: (() -> Unit)? = null,
    onShowStationSheet: (() -> Unit)? = null,
    onShowStationInfo: (() -> Unit)? = null,
    onReportSpam: (() -> Unit)? = null,
    onShareStation: (() -> Unit)? = null,
    sheetColors: BottomPlayerOverflowSheetColors? = null,
) {
    val resolvedSheetColors = sheetColors ?: rememberDefaultBottomPlayerOverflowSheetColors()
    val useTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    val streamsFocusRequester = remember { FocusRequester() }
    val stationActionsFocusRequester = remember { FocusRequester() }
    val infoActionsFocusRequester = remember { FocusRequester() }
    val serviceActionsFocusRequester = remember { FocusRequester() }
    val trackActionsFocusRequester = remember { FocusRequester() }
    // The section title shows when any station callback exists, even if hideFavorites hides the
    // favorites row. onRemoveStation does not count here, so a remove row alone never opens this
    // section.
    val hasStationSection =
        onToggleFavorites != null ||
            (reactionState != null && onLikeClick != null && onDislikeClick != null) ||
            onCastClick != null
    // This flag drives focus, so it counts only rows that are actually drawn. A favorites toggle
    // hidden by hideFavorites does not count. It must match the row conditions below, because
    // focusing a FocusRequester attached to no node throws in Compose.
    val hasStationActions =
        (onToggleFavorites != null && !hideFavorites) ||
            (reactionState != null && onLikeClick != null && onDislikeClick != null) ||
            onCastClick != null
    val hasInfoActions =
        onShowLyrics != null ||
            onShowStationSheet != null ||
            onShowStationInfo != null ||
            onReportSpam != null
    val hasServiceActions =
        onShareStation != null ||
            onAddToPlaylist != null ||
            onRestoreStation != null ||
            onToggleStationFavorite != null
    // Each section focuses the first following section that has rows; the track actions are always shown.
    val firstSectionFocusRequester =
        when {
            stationStreams.isNotEmpty() -> streamsFocusRequester
            hasStationActions -> stationActionsFocusRequester
            hasInfoActions -> infoActionsFocusRequester
            hasServiceActions -> serviceActionsFocusRequester
            else -> trackActionsFocusRequester
        }
    val afterStreamsFocusRequester =
        when {
            hasStationActions -> stationActionsFocusRequester
            hasInfoActions -> infoActionsFocusRequester
            hasServiceActions -> serviceActionsFocusRequester
            else -> trackActionsFocusRequester
        }
    val afterStationActionsFocusRequester =
        when {
            hasInfoActions -> infoActionsFocusRequester
            hasServiceActions -> serviceActionsFocusRequester
            else -> trackActionsFocusRequester
        }
    val afterInfoActionsFocusRequester =
        if (hasServiceActions) serviceActionsFocusRequester else trackActionsFocusRequester
    // Keyed only on sheetState and the TV flag, so the focus target is the one chosen when the
    // effect starts. Later changes to which sections exist do not re-run it.
    LaunchedEffect(sheetState, useTvRemoteFocusVisuals) {
        // Touch devices keep their default focus; only remote navigation needs a starting row.
        if (!useTvRemoteFocusVisuals) return@LaunchedEffect
        // Wait for the sheet to show and for one frame so the rows are attached before focusing.
        snapshotFlow { sheetState.isVisible }.first { it }
        withFrameNanos { }
        // The chosen target always belongs to a drawn section. The track-actions fallback is safe
        // because the YouTube row is always composed.
        firstSectionFocusRequester.requestFocus()
    }
    val configuration = LocalConfiguration.current
    // Recomputed only when the screen size in dp changes, such as on rotation or window resize.
    val metrics = remember(
        configuration.screenWidthDp,
        configuration.screenHeightDp,
    ) {
        resolveBottomPlayerOverflowSheetMetrics(
            configuration.screenWidthDp,
            configuration.screenHeightDp,
        )
    }
    val contentScrollState = rememberScrollState()

    // In TV mode swiping cannot dismiss the sheet and the drag handle is dropped, since a remote
    // has no drag gesture.
    AppModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        swipeToDismissEnabled = !useTvRemoteFocusVisuals,
        shape = shape,
        containerColor = resolvedSheetColors.containerColor,
        contentColor = resolvedSheetColors.contentColor,
        dragHandle = if (useTvRemoteFocusVisuals) {
            null
        } else {
            {
                Surface(
                    color = resolvedSheetColors.dragHandleColor,
                    shape = RoundedCornerShape(999.dp),
                ) {
                    Box(
                        modifier = Modifier
                            .padding(top = 12.dp, bottom = 10.dp)
                            .size(width = 34.dp, height = 4.dp),
                    )
                }
            }
        },
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(metrics.sheetHeightFraction)
                .navigationBarsPadding()
                .padding(
                    start = metrics.horizontalPadding,
                    end = metrics.horizontalPadding,
                    bottom = metrics.bottomPadding,
                ),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(contentScrollState)
                    .padding(
                        horizontal = metrics.innerPadding,
                        vertical = metrics.verticalPadding,
                    ),
            ) {
                if (stationStreams.isNotEmpty()) {
                    // Every stream row shares this Down target. In a wrapped FlowRow, Down from
                    // any row jumps to the next section instead of the row below in the same flow.
                    val streamsDown = Modifier.focusProperties { down = afterStreamsFocusRequester }
                    AppOverflowSectionTitle(title = stringResource(R.string.play_streams))
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        stationStreams.forEachIndexed { index, streamTitle ->
                            AppOverflowActionRow(
                                icon = Icons.Outlined.QueueMusic,
                                label = streamTitle,
                                onClick = { if (!isStreamSwitching) onSelectStream(index) },
                                highlighted = index == currentStreamIndex,
                                modifier = (
                                    if (index == 0) {
                                        // Only the first stream row carries the section's
                                        // requester, so focus entering the section lands at its
                                        // start.
                                        Modifier.focusRequester(streamsFocusRequester)
                                    } else {
                                        Modifier
                                    }
                                ).then(streamsDown),
                            )
                        }
                    }
                }
                if (hasStationSection) {
                    val stationActionsDown =
                        Modifier.focusProperties { down = afterStationActionsFocusRequester }
                    AppOverflowSectionTitle(title = stringResource(R.string.play_station_actions))
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The first drawn row of each section takes the section requester. Each
                        // later row checks that every row before it was absent. Reordering rows
                        // means changing these checks too.
                        if (onToggleFavorites != null && !hideFavorites) {
                            AppOverflowActionRow(
                                icon = if (currentStationIsFavorite) {
                                    Icons.Default.Favorite
                                } else {
                                    Icons.Default.FavoriteBorder
                                },
                                label = stringResource(
                                    if (currentStationIsFavorite) {
                                        R.string.play_remove_favorite
                                    } else {
                                        R.string.play_add_favorite
                                    },
                                ),
                                onClick = onToggleFavorites,
                                modifier = Modifier
                                    .focusRequester(stationActionsFocusRequester)
                                    .then(stationActionsDown),
                            )
                        }
                        // Likes need all three values: a state for the counts and both callbacks.
                        // Otherwise neither reaction row appears.
                        if (reactionState != null && onLikeClick != null && onDislikeClick != null) {
                            AppOverflowActionRow(
                                icon = Icons.Outlined.ThumbUp,
                                label = stringResource(
                                    R.string.reactions_like_action,
                                    reactionState.likesCount.toString(),
                                ),
                                onClick = onLikeClick,
                                modifier = (
                                    if (onToggleFavorites == null || hideFavorites) {
                                        Modifier.focusRequester(stationActionsFocusRequester)
                                    } else {
                                        Modifier
                                    }
                                ).then(stationActionsDown),
                            )
                            AppOverflowActionRow(
                                icon = Icons.Outlined.ThumbDown,
                                label = stringResource(
                                    R.string.reactions_dislike_action,
                                    reactionState.dislikesCount.toString(),
                                ),
                                onClick = onDislikeClick,
                                modifier = stationActionsDown,
                            )
                        }
                        if (onCastClick != null) {
                            AppOverflowActionRow(
                                icon = Icons.Default.Cast,
                                label = stringResource(R.string.play_cast),
                                onClick = onCastClick,
                                modifier = (
                                    if ((onToggleFavorites == null || hideFavorites) &&
                                        (reactionState == null || onLikeClick == null || onDislikeClick == null)
                                    ) {
                                        Modifier.focusRequester(stationActionsFocusRequester)
                                    } else {
                                        Modifier
                                    }
                                ).then(stationActionsDown),
                            )
                        }
                        // This row never takes the section requester. It can only be reached by
                        // moving within the row, never as the section's entry point.
                        if (onRemoveStation != null) {
                            AppOverflowActionRow(
                                icon = Icons.Default.Close,
                                label = stringResource(R.string.play_menu_remove_station),
                                onClick = onRemoveStation,
                                modifier = stationActionsDown,
                            )
                        }
                    }
                }
                // Must stay equal to hasInfoActions. Otherwise focus could be sent to a requester
                // with no row.
                if (onShowLyrics != null ||
                    onShowStationSheet != null ||
                    onShowStationInfo != null ||
                    onReportSpam != null
                ) {
                    val infoActionsDown =
                        Modifier.focusProperties { down = afterInfoActionsFocusRequester }
                    AppOverflowSectionTitle(title = stringResource(R.string.play_actions))
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (onShowLyrics != null) {
                            AppOverflowActionRow(
                                icon = Icons.Default.Lyrics,
                                label = stringResource(R.string.play_show_lyrics),
                                onClick = onShowLyrics,
                                modifier = Modifier
                                    .focusRequester(infoActionsFocusRequester)
                                    .then(infoActionsDown),
                            )
                        }
                        if (onShowStationSheet != null) {
                            AppOverflowActionRow(
                                icon = Icons.Outlined.Edit,
                                label = stringResource(R.string.play_edit),
                                onClick = onShowStationSheet,
                                modifier = (
                                    if (onShowLyrics == null) {
                                        Modifier.focusRequester(infoActionsFocusRequester)
                                    } else {
                                        Modifier
                                    }
                                ).then(infoActionsDown),
                            )
                        }
                        if (onShowStationInfo != null) {
                            AppOverflowActionRow(
                                icon = Icons.Default.Info,
                                label = stringResource(R.string.play_info),
                                onClick = onShowStationInfo,
                                modifier = (
                                    if (onShowLyrics == null && onShowStationSheet == null) {
                                        Modifier.focusRequester(infoActionsFocusRequester)
                                    } else {
                                        Modifier
                                    }
                                ).then(infoActionsDown),
                            )
                        }
                        if (onReportSpam != null) {
                            AppOverflowActionRow(
                                icon = Icons.Outlined.Flag,
                                label = stringResource(R.string.play_report_spam),
                                onClick = onReportSpam,
                                modifier = (
                                    if (onShowLyrics == null &&
                                        onShowStationSheet == null &&
                                        onShowStationInfo == null
                                    ) {
                                        Modifier.focusRequester(infoActionsFocusRequester)
                                    } else {
                                        Modifier
                                    }
                                ).then(infoActionsDown),
                            )
                        }
                    }
                }
                // Must stay equal to hasServiceActions for the same reason as the info section.
                if (onShareStation != null ||
                    onAddToPlaylist != null ||
                    onRestoreStation != null ||
                    onToggleStationFavorite != null
                ) {
                    val serviceActionsDown =
                        Modifier.focusProperties { down = trackActionsFocusRequester }
                    AppOverflowSectionTitle(title = stringResource(R.string.play_service_actions))
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (onShareStation != null) {
                            AppOverflowActionRow(
                                icon = Icons.Default.Share,
                                label = stringResource(R.string.cd_share_station),
                                onClick = { onDismiss(); onShareStation() },
                                modifier = Modifier
                                    .focusRequester(serviceActionsFocusRequester)
                                    .then(serviceActionsDown),
                            )
                        }
                        if (onAddToPlaylist != null) {
                            AppOverflowActionRow(
                                icon = Icons.Default.PlaylistAdd,
                                label = stringResource(R.string.playlist_add),
                                onClick = { onDismiss(); onAddToPlaylist() },
                                modifier = (
                                    if (onShareStation == null) {
                                        Modifier.focusRequester(serviceActionsFocusRequester)
                                    } else {
                                        Modifier
                                    }
                                ).then(serviceActionsDown),
                            )
                        }
                        if (onRestoreStation != null) {
                            AppOverflowActionRow(
                                icon = Icons.Default.Restore,
                                label = stringResource(R.string.play_menu_restore),
                                onClick = { onDismiss(); onRestoreStation() },
                                modifier = (
                                    if (onShareStation == null && onAddToPlaylist == null) {
                                        Modifier.focusRequester(serviceActionsFocusRequester)
                                    } else {
                                        Modifier
                                    }
                                ).then(serviceActionsDown),
                            )
                        }
                        if (onToggleStationFavorite != null) {
                            AppOverflowActionRow(
                                icon = Icons.Default.FavoriteBorder,
                                label = stringResource(R.string.play_menu_favorites),
                                onClick = { onDismiss(); onToggleStationFavorite() },
                                modifier = (
                                    if (onShareStation == null &&
                                        onAddToPlaylist == null &&
                                        onRestoreStation == null
                                    ) {
                                        Modifier.focusRequester(serviceActionsFocusRequester)
                                    } else {
                                        Modifier
                                    }
                                ).then(serviceActionsDown),
                            )
                        }
                    }
                }
                // Title and subject are cut to one line with an ellipsis, so long track names
                // cannot push the actions down.
                Text(
                    text = trackActionsTitle,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = trackActionsSubject,
                    style = MaterialTheme.typography.bodyMedium,
                    color = resolvedSheetColors.contentColor,
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // This row is always composed, which makes trackActionsFocusRequester the
                    // fallback target of every Down chain.
                    AppOverflowActionRow(
                        icon = Icons.Default.Search,
                        label = "YouTube",
                        onClick = onSearchYouTube,
                        modifier = Modifier.focusRequester(trackActionsFocusRequester),
                    )
                    AppOverflowActionRow(
                        icon = Icons.Default.Search,
                        label = "Google",
                        onClick = onSearchGoogle,
                        modifier = Modifier,
                    )
                    AppOverflowActionRow(
                        icon = Icons.Default.Search,
                        label = "Spotify",
                        onClick = onSearchSpotify,
                        modifier = Modifier,
                    )
                    AppOverflowActionRow(
                        icon = Icons.Default.ContentCopy,
                        label = stringResource(android.R.string.copy),
                        onClick = onCopyToClipboard,
                        modifier = Modifier,
                    )
                }
                // Leaves room below the last row so it does not end flush against the bottom
                // padding.
                Spacer(modifier = Modifier.height(12.dp))
            }
            if (useTvRemoteFocusVisuals) {
                // Drawn as a sibling of the scrolled Column and sized to the Box, so the scrollbar
                // stays in place while the content moves. It is shown only in TV mode, where there
                // is no touch scrolling.
                AppDraggableScrollbar(
                    scrollState = contentScrollState,
                    modifier = Modifier.matchParentSize(),
                )
            }
        }
    }
}
