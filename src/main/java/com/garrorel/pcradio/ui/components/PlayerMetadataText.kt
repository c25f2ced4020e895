/*
 * Shows one line of now-playing text, optionally preceded by a bitrate label. The line starts with
 * the artist and, for a track with metadata, swaps to the title after a delay. A cross-fade
 * animates each swap. The file-level annotations compile these declarations into the shared
 * BottomPlayerBarKt facade class with the other player files, so JVM callers reach them through
 * that class.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * Any change of artist, title or metadata flag restarts the sequence from the artist. With
 * metadata, the line reads the artist for 1500 ms and then the title until the next change.
 * testTagSuffix names the text, the bitrate label and the animation label.
 */
@Composable
fun PlayerMetadataText(
    artistText: String,
    titleText: String,
    hasTrackMetadata: Boolean,
    bitrateText: String? = null,
    textStyle: TextStyle,
    textColor: Color,
    testTagSuffix: String,
    isMarquee: Boolean = true,
    modifier: Modifier = Modifier
) {
    // Keyed on the same inputs as the effect, so a new track resets showTitle to false in the same
    // frame; otherwise the previous title could show briefly before the effect restarts.
    var showTitle by remember(artistText, titleText, hasTrackMetadata) { androidx.compose.runtime.mutableStateOf(false) }
    
    // Show the artist first and switch to the track title after a short delay.
    LaunchedEffect(artistText, titleText, hasTrackMetadata) {
        // This runs on first composition and after every key change, so each new track begins on
        // the artist even while the remembered state is being replaced.
        showTitle = false
        if (hasTrackMetadata) {
            // A change of any key cancels this coroutine mid-delay, so a stale title is never
            // switched in.
            delay(1500)
            // Once set, the title stays until a key changes. Nothing swaps it back to the artist
            // on a timer.
            showTitle = true
        }
    }
    
    // Without track metadata only the artist is ever shown.
    val textToDisplay = if (hasTrackMetadata && showTitle) titleText else artistText
    
    // The caller's modifier sizes the whole row. The bitrate and the text share that width.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null or blank bitrate draws nothing, including the spacer.
        if (!bitrateText.isNullOrBlank()) {
            // The bitrate is forced to normal weight on a single line and is clipped, not
            // ellipsized, when space runs short. For example, "320K" keeps its width and the text
            // takes what is left.
            androidx.compose.material3.Text(
                text = bitrateText,
                modifier = Modifier.testTag("${testTagSuffix}_bitrate"),
                color = textColor,
                softWrap = false,
                overflow = androidx.compose.ui.text.style.TextOverflow.Clip,
                maxLines = 1,
                style = textStyle.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.Normal)
            )
            // The 6dp gap is fixed and does not scale with the text style.
            Spacer(modifier = Modifier.width(6.dp))
        }
        
        // weight(1f) gives the text the width left after the bitrate; old and new text cross-fade
        // together over 150 ms.
        androidx.compose.animation.AnimatedContent(
            targetState = textToDisplay,
            modifier = Modifier.weight(1f),
            transitionSpec = {
                (androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(150)) togetherWith 
                 androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(150)))
            },
            label = "${testTagSuffix}_animated_content"
        ) { targetText ->
            com.garrorel.pcradio.ui.components.MarqueeAwarePlayerText(
                text = targetText,
                style = textStyle,
                color = textColor,
                animated = isMarquee,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(testTagSuffix)
            )
        }
    }
}
