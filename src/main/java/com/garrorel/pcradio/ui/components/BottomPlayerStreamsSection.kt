/*
 * Arranges a station's streams as a grid of switch buttons, with the column count derived from the
 * measured width and the system font scale. Each button shows a bitrate, or else a label, or else
 * an unknown text, and reports the stream's own index when tapped. Focus enters at the first
 * button of the first row, and only the last row forwards a down move to moveDownTarget. The
 * function joins the shared BottomPlayerBarKt facade class.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.player.StationStream

// This file shows part of the BottomPlayerBar top-level declarations. It holds the streams section
// that lays out the station stream switch buttons in rows sized to the available width.
// Members used here, declared in other parts:
// fun BottomPlayerStreamSwitchButton(indexText: String, bitrateText: String, highlighted: Boolean, labelMissing: Boolean, onClick: () -> Unit, colors: BottomPlayerOverflowSheetColors, modifier: Modifier)
// fun Modifier.tvMoveDownTo(requester: FocusRequester?): Modifier
@Composable
fun BottomPlayerStreamsSection(
    streams: List<StationStream>,
    selectedIndex: Int?,
    preferUserLabel: Boolean,
    onStreamSelected: (Int) -> Unit,
    colors: BottomPlayerOverflowSheetColors,
    modifier: Modifier = Modifier,
    moveDownTarget: FocusRequester? = null,
    entryFocus: FocusRequester? = null
) {
    // fillMaxWidth is added after the caller's modifier, and BoxWithConstraints then exposes the
    // resulting maxWidth that the column count is built from.
    BoxWithConstraints(modifier.fillMaxWidth()) {
        val density = LocalDensity.current
        // A font scale below 1 never shrinks the buttons. At scale 1.3 the minimum width grows to
        // 114.4dp.
        val fontScaleFactor = density.fontScale.coerceAtLeast(1f)
        val minItemWidthDp = (88f * fontScaleFactor).dp
        // n buttons need n*88 + (n-1)*8 dp, so adding one gap to the width gives n <= (W+8)/96.
        // For example, 360dp gives 368/96 = 3.83, which is 3 columns.
        val gapDp = 8.dp
        // Number of buttons per row, computed in dp from the available width
        val columns = ((maxWidth.value + gapDp.value) / (minItemWidthDp.value + gapDp.value)).toInt().coerceAtLeast(1)
        // The last row may be shorter. Because each button has weight(1f), its buttons stretch
        // wider. An empty list draws no rows.
        val rows: List<List<StationStream>> = streams.chunked(columns)

        Column(verticalArrangement = Arrangement.spacedBy(gapDp)) {
            // chunked produces only non-empty chunks, so every Row holds at least one weighted
            // button.
            rows.forEachIndexed { rowIndex, rowItems ->
                val isLastRow = rowIndex == rows.lastIndex
                // Only the last row passes moveDownTarget, so pressing down from the bottom row
                // leaves the section.
                Row(
                    modifier = Modifier.fillMaxWidth().tvMoveDownTo(
                        if (isLastRow) moveDownTarget else null
                    ),
                    horizontalArrangement = Arrangement.spacedBy(gapDp),
                    verticalAlignment = Alignment.Top
                ) {
                    rowItems.forEachIndexed { colIndex, item ->
                        val index = item.index
                        // selectedIndex and onStreamSelected both use StationStream.index rather
                        // than the position in the list, so the selection follows the stream's own
                        // index whatever order the list has.
                        val selected = selectedIndex == index
                        // The label can be null, and that null drives both the text fallback and
                        // bitratePrimary below.
                        val label = resolveUserStationStreamUrlLabel(item, preferUserLabel)
                        // A bitrate of zero, a negative bitrate or null falls back to the label,
                        // then to the unknown text.
                        val bitrateText = item.bitrateKbps?.takeIf { it > 0 }?.let {
                            // Example: bitrateKbps 128 shows the formatted kbps text even when a
                            // label exists, and because label is non-null bitratePrimary is false,
                            // so the text may wrap to two lines. With bitrateKbps null and label
                            // null, the unknown text shows on one line.
                            stringResource(R.string.bitrate_chip_kbps_format, it)
                        } ?: (label ?: stringResource(R.string.bitrate_chip_unknown))
                        // A single stream is never highlighted. A null selectedIndex matches no
                        // stream.
                        BottomPlayerStreamSwitchButton(
                            streamId = index.toString(),
                            bitrateText = bitrateText,
                            selected = selected && streams.size > 1,
                            bitratePrimary = label == null,
                            onClick = { onStreamSelected(item.index) },
                            sheetColors = colors,
                            modifier = Modifier
                                .weight(1f)
                                .then(
                                    if (rowIndex == 0 && colIndex == 0 && entryFocus != null) {
                                        // Only the first button of the first row takes entryFocus.
                                        Modifier.focusRequester(entryFocus)
                                    } else {
                                        Modifier
                                    }
                                )
                        )
                    }
                }
            }
        }
    }
}
