/*
 * Draws two bottom-player pieces: a single-line station title row and a stream switch tile for the
 * sheet. The title row lets the name shrink and ellipsize first, then appends an optional bitrate
 * after a faint divider and an optional micro visualizer, all sharing the caller's line height.
 * The switch tile is a rounded, outlined column whose outline and label colour follow selection,
 * with press handling kept inside the clipped shape. It shows a stream number taken from streamId
 * and a bitrate line. Both functions live in the shared BottomPlayerBarKt facade class.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import com.garrorel.pcradio.ui.theme.forWindow

/**
 * Shows the station name, an optional "| bitrate" suffix and an optional micro visualizer on one
 * line.
 */
@Composable
fun BottomPlayerStationTitleRow(
    name: String,
    bitrateText: String?,
    textSize: TextUnit,
    lineHeight: TextUnit,
    showMicroVisualizer: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Arrangement.Start packs the pieces at the start of the row, so whatever width the name
    // leaves free stays at the end.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f, fill = false) lets a long name shrink and ellipsize so the bitrate and
        // visualizer stay visible, without stretching a short name and pushing them to the far
        // end.
        Text(
            text = name,
            modifier = Modifier
                .weight(1f, fill = false)
                .testTag("bottom_player_station_name"),
            color = MaterialTheme.colorScheme.onSurface,
            autoSize = StationTypographyTokens.titleAutoSize(textSize),
            letterSpacing = StationTypographyTokens.nameLetterSpacing,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall.copy(
                fontSize = textSize,
                fontWeight = FontWeight.Bold,
                lineHeight = lineHeight,
            ),
        )
        // Bitrate is shown after a divider only when there is some text for it
        if (!bitrateText.isNullOrBlank()) {
            Spacer(modifier = Modifier.width(BottomPlayerBarTokens.titleBitrateSpacing))
            // The divider and bitrate reuse the title lineHeight so all texts in the row share one
            // line box and stay vertically aligned.
            Text(
                text = "|",
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.58f),
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = BottomPlayerBarTokens.titleBitrateTextSize.forWindow(),
                    fontWeight = FontWeight.Normal,
                    lineHeight = lineHeight,
                ),
            )
            // The divider and the bitrate share the token font size but use different alphas, 0.58
            // and 0.82, so the separator reads fainter than the value it introduces.
            Spacer(modifier = Modifier.width(BottomPlayerBarTokens.titleBitrateDividerSpacing))
            // This text has no weight, so it keeps its full measured width and the name gives up
            // space first; Clip only applies if the bitrate alone overflows.
            Text(
                text = bitrateText,
                modifier = Modifier.testTag("bottom_player_station_bitrate"),
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.82f),
                overflow = TextOverflow.Clip,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = BottomPlayerBarTokens.titleBitrateTextSize.forWindow(),
                    fontWeight = FontWeight.Normal,
                    lineHeight = lineHeight,
                ),
            )
        }
        // The visualizer follows the bitrate with the same gap, or follows the name directly when
        // there is no bitrate.
        if (showMicroVisualizer) {
            Spacer(modifier = Modifier.width(BottomPlayerBarTokens.titleBitrateSpacing))
            // BottomPlayerMicroVisualizer takes no arguments here, so nothing in this row affects
            // it beyond whether it is shown.
            BottomPlayerMicroVisualizer()
        }
    }
}

/**
 * streamId drives both the displayed number and, verbatim, the test tags, so "hd" shows as stream
 * 0 but is tagged bottom_player_stream_title_hd. The minimum height of twoLineMinHeight keeps
 * tiles level whether or not the bitrate text wraps.
 */
@Composable
fun BottomPlayerStreamSwitchButton(
    streamId: String,
    bitrateText: String,
    selected: Boolean,
    bitratePrimary: Boolean,
    onClick: () -> Unit,
    sheetColors: BottomPlayerOverflowSheetColors,
    modifier: Modifier = Modifier,
) {
    // Non-numeric stream ids are shown as stream 0
    val streamNumber = streamId.toIntOrNull() ?: 0
    // One shape value feeds clip, border and appSelectablePress, so all three follow the same
    // surface corner radius.
    val shape = RoundedCornerShape(AppCornerRadiusTokens.surface)
    // containerModifier is chained after the caller's modifier, so any padding or size the caller
    // sets sits outside the outline.
    val containerModifier = Modifier
        .clip(shape)
        .border(
            width = BottomPlayerMenuOpticalTokens.outlineWidth,
            color = if (selected) {
                // Only the outline colour changes with selection and its width stays outlineWidth,
                // so selecting a stream does not shift the layout.
                sheetColors.accentColor.copy(alpha = 0.8f)
            } else {
                sheetColors.mutedContentColor.copy(alpha = 0.28f)
            },
            shape = shape,
        )
    // Clip and border come before the press modifier so the press effect stays inside the rounded
    // shape; the outline is drawn here, so drawSelectionBorder is off.
    Column(
        modifier = modifier
            .then(containerModifier)
            .appSelectablePress(
                selected = selected,
                onClick = onClick,
                shape = shape,
                highlightSelected = false,
            )
            .heightIn(min = BottomSheetActionItemTokens.twoLineMinHeight)
            .padding(horizontal = 8.dp, vertical = 10.dp)
            .testTag("bottom_player_stream_title_$streamId"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // For example, streamId "2" reads as stream 2, and "hd" reads as stream 0.
        Text(
            text = stringResource(R.string.player_menu_stream_format, streamNumber),
            color = if (selected) sheetColors.accentColor else sheetColors.contentColor,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
        // A primary bitrate is held to one line; otherwise the text may wrap to two before
        // ellipsizing.
        Text(
            text = bitrateText,
            modifier = Modifier.testTag("bottom_player_stream_bitrate_$streamId"),
            color = sheetColors.mutedContentColor,
            style = MaterialTheme.typography.bodySmall,
            maxLines = if (bitratePrimary) 1 else 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
