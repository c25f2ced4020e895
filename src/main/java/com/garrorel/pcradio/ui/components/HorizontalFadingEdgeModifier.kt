/*
 * Fades the start and/or end edge of content to transparent by drawing a horizontal gradient mask
 * over what was drawn. The layer is composited offscreen, so the DstIn blend scales only this
 * content's alpha. The gradient is opaque black in the middle and transparent at each enabled
 * edge.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

fun Modifier.horizontalFadingEdge(
    fadeStart: Boolean,
    fadeEnd: Boolean,
    fadeWidth: Dp
): Modifier {
    // With no edge enabled, the receiver is returned unchanged and no offscreen layer is created.
    if (!fadeStart && !fadeEnd) {
        return this
    }

    return this
        .graphicsLayer {
            // DstIn needs an isolated layer. Without it, the mask would also erase pixels already
            // drawn behind this content.
            compositingStrategy = CompositingStrategy.Offscreen
        }
        .drawWithContent {
            drawContent()
            val width = size.width
            // A zero width or a zero fade leaves the content drawn unmasked.
            if (width <= 0f) {
                return@drawWithContent
            }

            val fadeWidthPx = fadeWidth.toPx().coerceAtLeast(0f)
            if (fadeWidthPx == 0f) {
                return@drawWithContent
            }

            // The fraction is capped at 0.5 so the two fades cannot overlap. For example, a 24 px
            // fade on a 40 px row gives 0.6, capped to 0.5, so both stops meet at the center.
            val fadeFraction = (fadeWidthPx / width).coerceIn(0f, 0.5f)
            val leadingColor = if (fadeStart) Color.Transparent else Color.Black
            val trailingColor = if (fadeEnd) Color.Transparent else Color.Black
            val leadingStop = if (fadeStart) fadeFraction else 0f
            val trailingStop = if (fadeEnd) 1f - fadeFraction else 1f

            // Masks the drawn content with the gradient's alpha
            drawRect(
                brush = Brush.horizontalGradient(
                    0f to leadingColor,
                    leadingStop to Color.Black,
                    trailingStop to Color.Black,
                    1f to trailingColor
                ),
                blendMode = BlendMode.DstIn
            )
        }
}
