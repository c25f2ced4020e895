/*
 * Shows the bottom player's overflow menu as a modal sheet and passes every callback and state
 * value on to BottomPlayerOverflowSheetContent under shorter names. It resolves the colors, the
 * screen-size metrics and a shared scroll state, and it creates five focus requesters, one per
 * section. On TV-style remote input it turns off sheet gestures and the drag handle and turns on
 * the focus anchors between sections. Once the sheet becomes visible, it also moves focus to the
 * streams row, or to the quick actions row when there are no streams.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import android.widget.Toast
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.domain.player.StationStream
import kotlinx.coroutines.flow.first

/**
 * Nullable callbacks are passed through unchanged. A null onShareStation drops the share item, and
 * a null onOpenSoundSettings drops the playback row. onDismiss is used both as the sheet's dismiss
 * request and as the content's dismiss action, so items that call it close the sheet themselves.
 * isFavoriteDisabled only reaches the content, and its click feedback is the toast built here.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun BottomPlayerOverflowSheet(
    sheetState: SheetState,
    shape: Shape,
    onDismiss: () -> Unit,
    onOpenFullPlayer: (() -> Unit)?,
    onBroadcastHistory: (() -> Unit)?,
    onToggleFavorite: (() -> Unit)?,
    onStationDetails: (() -> Unit)?,
    currentStationIsFavorite: Boolean,
    onReportStream: (() -> Unit)?,
    reactionState: StationReactionState?,
    onLikeClick: (() -> Unit)?,
    onDislikeClick: (() -> Unit)?,
    stationStreams: List<StationStream>,
    currentStreamIndex: Int?,
    preferUserStreamLabels: Boolean = false,
    isFavoriteDisabled: Boolean = false,
    onSelectStream: (Int) -> Unit,
    onSearchYouTube: () -> Unit,
    onSearchGoogle: () -> Unit,
    onCopyToClipboard: () -> Unit,
    onSearchSpotify: () -> Unit,
    onOpenSoundSettings: (() -> Unit)?,
    trackActionsTitle: String,
    trackActionsSubject: String,
    onAddShortcut: (() -> Unit)? = null,
    sheetColors: BottomPlayerOverflowSheetColors? = null,
    onShareStation: (() -> Unit)? = null,
) {
    // Captured for the toast in the disabled-favourite click handler, which needs a Context to
    // build the message and show it.
    val context = LocalContext.current
    // Colors supplied by the caller take priority. Otherwise the default set is remembered and
    // used for the container, the content, the drag handle and every item.
    val resolvedSheetColors = sheetColors ?: rememberDefaultBottomPlayerOverflowSheetColors()
    // This one flag drives the initial-focus effect, sheet gestures, the drag handle and
    // anchorsEnabled in the content, so all four switch together.
    val useTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // Remembered so the same five requester instances survive recomposition. The content attaches
    // them to its sections, and the effect below can focus them only after that attachment.
    val streamsFocusRequester = remember { FocusRequester() }
    val quickActionsFocusRequester = remember { FocusRequester() }
    val playbackActionsFocusRequester = remember { FocusRequester() }
    val secondaryActionsFocusRequester = remember { FocusRequester() }
    val trackActionsFocusRequester = remember { FocusRequester() }
    // Keyed only on sheetState and the TV flag, so the focus target is the one chosen when the
    // effect starts.
    LaunchedEffect(sheetState, useTvRemoteFocusVisuals) {
        // Touch devices keep their default focus; only remote navigation needs a starting row.
        if (!useTvRemoteFocusVisuals) return@LaunchedEffect
        // Wait for the sheet to show and for one frame so the rows are attached before focusing.
        snapshotFlow { sheetState.isVisible }.first { it }
        withFrameNanos { }
        // requestFocus throws if its requester is not yet attached to a node. runCatching turns
        // that into a silent no-op and leaves focus where it is.
        runCatching {
            // The streams row is chosen only when the list is non-empty, which matches the
            // content: it composes that section only then. Otherwise focus goes to quick actions,
            // which are always composed.
            if (stationStreams.isNotEmpty()) streamsFocusRequester.requestFocus() else quickActionsFocusRequester.requestFocus()
        }
    }
    val configuration = LocalConfiguration.current
    // Recomputed only when the screen size in dp changes, such as on rotation or window resize.
    val metrics = remember(
        configuration.screenWidthDp,
        configuration.screenHeightDp,
    ) {
        // Supplies maxHeightFraction, which the content multiplies by its available height to cap
        // the sheet body.
        resolveBottomPlayerOverflowSheetMetrics(
            configuration.screenWidthDp,
            configuration.screenHeightDp,
        )
    }
    // Held here and passed down, so the scroll position belongs to the sheet and is kept across
    // recompositions of the content.
    val contentScrollState = rememberScrollState()

    // In TV mode the drag handle is dropped, since a remote has no drag gesture.
    AppModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        sheetGesturesEnabled = !useTvRemoteFocusVisuals,
        shape = shape,
        containerColor = resolvedSheetColors.containerColor,
        contentColor = resolvedSheetColors.contentColor,
        dragHandle = if (useTvRemoteFocusVisuals) null else { { BottomPlayerOverflowSheetDragHandle(resolvedSheetColors) } },
    ) {
        // Runs inside the sheet's ColumnScope, which the content needs because it is a ColumnScope
        // extension. anchorsEnabled below reuses the TV flag, so the anchors exist only with
        // remote focus visuals.
        BottomPlayerOverflowSheetContent(
            metrics = metrics,
            scrollState = contentScrollState,
            streams = stationStreams,
            selectedStream = currentStreamIndex,
            preferUserLabel = preferUserStreamLabels,
            onSelectStream = onSelectStream,
            onToggleFavorite = onToggleFavorite,
            // User stations cannot be favourites: the disabled heart only explains why.
            onFavoriteDisabledClick = {
                Toast.makeText(context, context.getString(R.string.user_stations_favorite_unavailable), Toast.LENGTH_SHORT).show()
            },
            hasFavorite = currentStationIsFavorite,
            favoriteDisabled = isFavoriteDisabled,
            reactionState = reactionState,
            onQuickLike = onLikeClick,
            onQuickDislike = onDislikeClick,
            onOpenMoreMenu = onOpenFullPlayer,
            onVolumeClick = onOpenSoundSettings,
            colors = resolvedSheetColors,
            onAddToHome = onAddShortcut,
            onDismiss = onDismiss,
            onAbout = onStationDetails,
            onHistory = onBroadcastHistory,
            onReport = onReportStream,
            onShare = onShareStation,
            trackLabel = trackActionsTitle,
            artistLabel = trackActionsSubject,
            onYoutube = onSearchYouTube,
            onGoogle = onSearchGoogle,
            onSpotify = onSearchSpotify,
            onCopy = onCopyToClipboard,
            anchorsEnabled = useTvRemoteFocusVisuals,
            streamsFocus = streamsFocusRequester,
            quickActionsFocus = quickActionsFocusRequester,
            playbackActionsFocus = playbackActionsFocusRequester,
            secondaryActionsFocus = secondaryActionsFocusRequester,
            trackActionsFocus = trackActionsFocusRequester,
        )
    }
}
