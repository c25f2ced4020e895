package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
private fun FullScreenPlayerStreamChipContent(
    title: AnnotatedString,
    iconInlineContent: Map<String, InlineTextContent>,
    selected: Boolean,
    subtitle: String
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is held to one line without ellipsis. Inline icons appear only where the
        // annotated string's keys match entries in iconInlineContent.
        Text(
            text = title,
            style = MaterialTheme.typography.labelLarge.copy(
                fontWeight = FontWeight.SemiBold
            ),
            color = Color.White,
            maxLines = 1,
            inlineContent = iconInlineContent
        )

        Spacer(modifier = Modifier.height(2.dp))

        Text(
            text = subtitle,
            style = MaterialTheme.typography.labelSmall,
            color = if (selected) {
                // A selected chip's subtitle is drawn slightly more opaque (0.80 against 0.72) so
                // it stands out.
                Color.White.copy(alpha = 0.80f)
            } else {
                Color.White.copy(alpha = 0.72f)
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
private fun FullScreenPlayerStreamsDialog(
    streams: List<DiscoveredStream>,
    currentPlayingStreamIndex: Int?,
    isPlaying: Boolean,
    palette: FullScreenPlayerPalette,
    iconTintColor: Color,
    onSelectStream: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    // An empty list shows no dialog at all, and onDismiss is not called, so the caller's open flag
    // stays set until it clears it itself.
    if (streams.isEmpty()) return

    val configuration = LocalConfiguration.current
    // Recomputed only when screen size or stream count changes, for example on rotation, not on
    // every recomposition.
    val metrics = remember(
        configuration.screenWidthDp,
        configuration.screenHeightDp,
        streams.size
    ) {
        resolveFullScreenPlayerStreamsDialogMetrics(
            configuration.screenWidthDp,
            configuration.screenHeightDp,
            streams.size
        )
    }
    // The same colour serves as the surface fill and as chromeBaseColor for the inner content, so
    // both stay matched.
    val dialogContainerColor = resolveFullScreenPlayerDialogContainerColor(palette)

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        FullScreenPlayerStreamsDialogContent(
            stationStreams = streams,
            currentPlayingStreamIndex = currentPlayingStreamIndex,
            isPlaying = isPlaying,
            palette = palette,
            chromeBaseColor = dialogContainerColor,
            iconTintColor = iconTintColor,
            metrics = metrics,
            onSelectStream = onSelectStream,
            onDismissRequest = onDismiss
        )
    }
}

@Composable
fun FullScreenPlayerStreamsDialogContent(
    stationStreams: List<DiscoveredStream>,
    currentPlayingStreamIndex: Int?,
    isPlaying: Boolean = false,
    palette: FullScreenPlayerPalette,
    chromeBaseColor: Color,
    iconTintColor: Color,
    metrics: FullScreenPlayerStreamsDialogMetrics,
    onSelectStream: (Int) -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.padding(horizontal = metrics.horizontalPadding),
        contentAlignment = Alignment.TopStart
    ) {
        Surface(
            modifier = Modifier
                .widthIn(max = metrics.maxWidth)
                .fillMaxWidth()
                .testTag("fullscreen_streams_dialog"),
            shape = RoundedCornerShape(12.dp),
            color = chromeBaseColor,
            shadowElevation = 18.dp,
            border = BorderStroke(
                width = 1.dp,
                color = Color.White.copy(alpha = 0.14f)
            )
        ) {
            FullScreenPlayerStreamsDialogSurfaceContent(
                streams = stationStreams,
                currentPlayingStreamIndex = currentPlayingStreamIndex,
                isPlaying = isPlaying,
                palette = palette,
                chromeBaseColor = chromeBaseColor,
                iconTintColor = iconTintColor,
                metrics = metrics,
                onSelectStream = onSelectStream,
                onDismiss = onDismissRequest
            )
        }
    }
}
