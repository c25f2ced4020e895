package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.player.StationStream
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.appTvDialogInitialFocus
import com.garrorel.pcradio.ui.components.resolveUserStationStreamUrlLabel

private const val FullScreenPlayerStreamsChipKeyPrefix = "fullscreen_stream_chip_"
private const val FullScreenPlayerStreamsRowTestTag = "fullscreen_streams_row"

@Composable
private fun FullScreenPlayerStreamsDialogBody(
    onDismiss: () -> Unit,
    stationStreams: List<StationStream>,
    selectedIndex: Int?,
    showUserLabel: Boolean,
    palette: FullScreenPlayerPalette,
    containerColor: Color,
    contentColor: Color,
    metrics: FullScreenPlayerStreamsDialogMetrics,
    onSelectStream: (StationStream) -> Unit,
) {
    // This is null when the view is not hosted in a dialog window; the dim change below then does
    // nothing.
    val dialogWindowProvider = LocalView.current.parent as? DialogWindowProvider
    // Keep the background undimmed behind the dialog
    SideEffect {
        // SideEffect runs after every successful recomposition, so the zero dim amount is
        // reapplied each time.
        dialogWindowProvider?.window?.setDimAmount(0f)
    }
    // Any tap on the full-size background dismisses the dialog.
    val dismissOnOutsideTap = Modifier.pointerInput(Unit) {
        detectTapGestures { onDismiss() }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(dismissOnOutsideTap),
        contentAlignment = Alignment.Center,
    ) {
        FullScreenPlayerStreamsDialogContent(
            stationStreams = stationStreams,
            selectedIndex = selectedIndex,
            showUserLabel = showUserLabel,
            palette = palette,
            containerColor = containerColor,
            contentColor = contentColor,
            metrics = metrics,
            onSelectStream = onSelectStream,
            onDismiss = onDismiss,
            // Taps on the content itself must not reach the dismissing background
            modifier = Modifier
                .appTvDialogInitialFocus()
                .pointerInput(Unit) {
                    // The empty handler consumes presses inside the content, so only presses
                    // outside it reach the outer handler and call onDismiss.
                    detectTapGestures { }
                },
        )
    }
}

@Composable
private fun FullScreenPlayerStreamsDialogContent(
    stationStreams: List<StationStream>,
    selectedIndex: Int?,
    showUserLabel: Boolean,
    palette: FullScreenPlayerPalette,
    containerColor: Color,
    contentColor: Color,
    metrics: FullScreenPlayerStreamsDialogMetrics,
    onSelectStream: (StationStream) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            FullScreenPlayerStreamsRow(
                stationStreams = stationStreams,
                selectedIndex = selectedIndex,
                showUserLabel = showUserLabel,
                palette = palette,
                containerColor = containerColor,
                contentColor = contentColor,
                chipMinWidth = metrics.chipMinWidth,
                scrollable = metrics.scrollable,
                onSelectStream = onSelectStream,
                modifier = Modifier.testTag(FullScreenPlayerStreamsRowTestTag),
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                AppTextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.close))
                }
            }
        }
    }
}

@Composable
fun FullScreenPlayerStreamsRow(
    stationStreams: List<StationStream>,
    selectedIndex: Int?,
    showUserLabel: Boolean = false,
    palette: FullScreenPlayerPalette,
    containerColor: Color,
    contentColor: Color,
    chipMinWidth: Dp,
    scrollable: Boolean,
    onSelectStream: (StationStream) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty list draws nothing at all, not even an empty row.
    if (stationStreams.isEmpty()) return
    val scrollState = rememberScrollState()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (scrollable) Modifier.horizontalScroll(scrollState) else Modifier),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (stream in stationStreams) {
            // Selection compares against each stream's own index, not its position in the list; a
            // null selectedIndex leaves every chip unselected.
            val selected = selectedIndex == stream.index
            // A null bitrate counts as zero, so the chip falls back to the user label and then to
            // the unknown text. For example, 128 gives the kbps label and 0 falls through.
            val bitrateKbps = stream.bitrateKbps ?: 0
            val label =
                when {
                    bitrateKbps > 0 ->
                        stringResource(R.string.bitrate_chip_kbps_format, bitrateKbps)
                    // A null result means there is no user label for this stream.
                    resolveUserStationStreamUrlLabel(stream, showUserLabel) != null ->
                        resolveUserStationStreamUrlLabel(stream, showUserLabel).orEmpty()
                    else ->
                        stringResource(R.string.bitrate_chip_unknown)
                }
            // A horizontally scrolled row gives no bounded width for weight to share, so scrolling
            // chips get a fixed width. Otherwise the chips split the row width evenly.
            val chipModifier = if (scrollable) {
                Modifier
                    .width(chipMinWidth)
                    .testTag("$FullScreenPlayerStreamsChipKeyPrefix${stream.index}")
            } else {
                Modifier
                    .weight(1f)
                    .testTag("$FullScreenPlayerStreamsChipKeyPrefix${stream.index}")
            }
            FullScreenPlayerStreamChip(
                index = stream.index.toString(),
                label = label,
                selected = selected,
                palette = palette,
                containerColor = containerColor,
                contentColor = contentColor,
                onClick = { onSelectStream(stream) },
                modifier = chipModifier,
            )
        }
    }
}
