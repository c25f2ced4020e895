/*
 * Shows a modal sheet of search and copy actions for the current track title, and builds YouTube,
 * Google and Spotify search URLs from a query. On TV, the sheet hides its drag handle, turns off
 * gestures and focuses the first quick action once the sheet is visible. The remaining helpers
 * build a shape rounded only at the bottom, the bitrate label and the play button's shadow, clip
 * and fill. These declarations share the BottomPlayerBarKt facade class with the other player
 * files.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.station.StationReactionState
import kotlinx.coroutines.flow.first

/**
 * The caller owns the sheet state and the dismissal. Every action is a plain callback, so what
 * each search or the copy does is decided outside. The track title is listed under a fixed on-air
 * label.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PlayerTrackSearchSheet(
    sheetState: SheetState,
    shape: Shape,
    onDismiss: () -> Unit,
    trackTitle: String,
    onSearchYouTube: () -> Unit,
    onSearchGoogle: () -> Unit,
    onSearchSpotify: () -> Unit,
    onCopyToClipboard: () -> Unit,
    colors: BottomPlayerOverflowSheetColors? = null
) {
    // Passing null falls back to the default sheet colors.
    val resolvedColors = colors ?: rememberDefaultBottomPlayerOverflowSheetColors()
    // This flag drives both the focus effect and the sheet chrome. Flipping it switches gestures
    // and the drag handle and reruns the effect.
    val useTv = rememberShouldUseTvRemoteFocusVisuals()
    // The same requester is remembered across recompositions so the focus effect and the first
    // action share one instance.
    val initialActionFocusRequester = remember { FocusRequester() }

    // For TV, focus the first action once the sheet is visible.
    LaunchedEffect(sheetState, useTv) {
        // Touch devices skip the focus request entirely; it also re-runs if the TV mode flips.
        if (!useTv) return@LaunchedEffect
        // Suspends until the sheet first reports visible, so focus is not requested while it is
        // still off screen.
        snapshotFlow { sheetState.isVisible }.first { it }
        // Waits one frame so the action holding the requester is composed and attached before
        // focus is requested.
        withFrameNanos { }
        initialActionFocusRequester.requestFocus()
    }

    // Gestures are disabled on TV so the remote cannot drag the sheet closed by accident through
    // focus moves. Dismissal still goes through onDismiss.
    AppModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        sheetGesturesEnabled = !useTv,
        shape = shape,
        containerColor = resolvedColors.containerColor,
        contentColor = resolvedColors.contentColor,
        dragHandle = if (useTv) {
            // TV users cannot drag, so no handle is drawn there.
            null
        } else {
            {
                // The drag handle uses the muted content color at 86% alpha, so it tracks
                // whichever palette was resolved above.
                BottomSheetDefaults.DragHandle(
                    color = resolvedColors.mutedContentColor.copy(alpha = 0.86f)
                )
            }
        }
    ) {
        val trackOnAirLabel =
            stringResource(R.string.player_menu_track_on_air)

        // The list scrolls vertically inside the sheet. It receives the same requester that the TV
        // effect focuses, so focus lands on the first quick action.
        BottomPlayerTrackActionsList(
            artistLabel = trackOnAirLabel,
            trackLabel = trackTitle,
            onYoutube = onSearchYouTube,
            onGoogle = onSearchGoogle,
            onSpotify = onSearchSpotify,
            onCopy = onCopyToClipboard,
            overflowColors = resolvedColors,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("player_track_search_sheet")
                .verticalScroll(rememberScrollState())
                .padding(
                    horizontal = BottomPlayerOverflowTokens.contentHorizontalPadding
                )
                .padding(
                    top =
                        BottomPlayerOverflowTokens.topSectionVerticalPadding,
                    bottom =
                        BottomPlayerOverflowTokens.contentBottomPadding
                ),
            showTopDivider = false,
            firstQuickActionFocusRequester = initialActionFocusRequester
        )
    }
}

internal fun buildYouTubeSearchUrl(query: String): String {
    // Uri.encode percent-escapes spaces and reserved characters, so a title cannot break the
    // query; "a b&c" becomes "a%20b%26c".
    val encoded = Uri.encode(query)

    return buildString {
        append("https://www.youtube.com/results?search_query=")
        append(encoded)
    }
}

/**
 * Uses the same encoding as the YouTube link, with the query placed in Google's q parameter.
 */
internal fun buildGoogleSearchUrl(query: String): String {
    val encoded = Uri.encode(query)

    return buildString {
        append("https://www.google.com/search?q=")
        append(encoded)
    }
}

/**
 * Here the encoded query is a path segment rather than a query parameter. Uri.encode also escapes
 * slashes, so a title containing "/" stays a single segment.
 */
internal fun buildSpotifySearchUrl(query: String): String {
    val encoded = Uri.encode(query)

    return buildString {
        append("https://open.spotify.com/search/")
        append(encoded)
    }
}

// Squares the top corners so only the bottom ones stay rounded.
internal fun createBottomRoundedShape(baseShape: Shape): Shape {
    // Shapes that are not corner-based cannot have single corners changed, so they are returned
    // unchanged.
    val shape = baseShape as? CornerBasedShape ?: return baseShape

    // copy keeps the bottom corners of the base shape. A shape rounded 16dp on every corner comes
    // back square on top and 16dp at the bottom.
    return shape.copy(
        topStart = CornerSize(0.dp),
        topEnd = CornerSize(0.dp)
    )
}

// Squares the bottom corners so only the top ones stay rounded.
internal fun formatMiniPlayerBitrateLabel(bitrate: Int): String {
    return buildString {
        // For example, 128 becomes "128K"; the value is not scaled or checked for range.
        append(bitrate)
        append('K')
    }
}

/**
 * Both the ambient and spot shadows use the glow color, so the halo has a single tint. The fill is
 * painted inside the clipped shape.
 */
internal fun Modifier.bottomPlayerPlayButtonChrome(
    shape: Shape,
    playButtonColors: BottomPlayerPlayButtonChromeColors,
    shadowElevation: Dp
): Modifier {
    // The shadow comes before the clip and is not clipped itself, so the glow spreads outside the
    // shape; clipping first would cut it off.
    return this
        .shadow(
            elevation = shadowElevation,
            shape = shape,
            clip = false,
            ambientColor = playButtonColors.glow,
            spotColor = playButtonColors.glow
        )
        .clip(shape)
        .background(playButtonColors.fill)
}
