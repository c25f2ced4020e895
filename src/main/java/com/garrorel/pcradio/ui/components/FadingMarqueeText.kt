/*
 * Shows one line of text that scrolls endlessly, with faded left and right edges, when it is wider
 * than its container and marquee is enabled. Otherwise the text is drawn static.
 * BoxWithConstraints supplies the available width in pixels. The text measurer supplies the text's
 * natural width, which is cached for as long as the text, style, measurer and density stay the
 * same. Comparing the two picks the branch. In the static branch, text that is too wide is clipped
 * when marquee is enabled and ends in an ellipsis when it is disabled.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.MarqueeSpacing
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import kotlin.math.max

@Composable
fun FadingMarqueeText(
    text: String,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    edgeWidth: Dp = FadingMarqueeTextTokens.defaultEdgeWidth,
    spacing: Dp = FadingMarqueeTextTokens.defaultSpacing,
    label: String = "",
    fadeFraction: Float = 0.28f,
    velocityPx: Float = 64f,
    marqueeEnabled: Boolean = true
) {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // clipToBounds stops the scrolling text from drawing outside the box.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .clipToBounds(),
        propagateMinConstraints = false,
        content = {
            val maxWidthPx = with(density) { maxWidth.roundToPx() }
            val textWidthPx = remember(text, style, textMeasurer, density) {
                // Measured with the measurer's default constraints, which give the text's full
                // single-line width in pixels.
                textMeasurer.measure(text, style)
                    .size
                    .width
            }
            // Scroll only when the text is wider than the available space
            val shouldScroll =
                max(textWidthPx - maxWidthPx, 0) > 0 && marqueeEnabled
            if (!shouldScroll) {
                // Static branch, used when the text fits or marquee is disabled; fillMaxWidth lets
                // textAlign place text that is narrower than the box.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = textAlign,
                    text = text,
                    style = style,
                    color = color,
                    maxLines = 1,
                    overflow = if (marqueeEnabled) TextOverflow.Clip else TextOverflow.Ellipsis,
                    softWrap = false
                )
            } else {
                // Velocity is given in px per second and converted to Dp for the marquee
                val velocity = with(density) { velocityPx.coerceAtLeast(1.0f).toDp() }
                // With Int.MAX_VALUE iterations and zero delays, scrolling starts at once and
                // loops without pause, with the spacing gap between repeats. The velocity is
                // clamped to at least 1 px, so 0 becomes 1. At a density of 2, 64 px becomes 32
                // dp. Both edges fade over edgeWidth.
                Text(
                    modifier = Modifier
                        .horizontalFadingEdge(true, true, edgeWidth)
                        .basicMarquee(
                            iterations = Int.MAX_VALUE,
                            repeatDelayMillis = 0,
                            initialDelayMillis = 0,
                            spacing = MarqueeSpacing(spacing),
                            velocity = velocity
                        ),
                    textAlign = textAlign,
                    text = text,
                    style = style,
                    color = color,
                    maxLines = 1,
                    overflow = TextOverflow.Clip,
                    softWrap = false
                )
            }
        }
    )
}
