/*
 * Sizing tokens for the bottom player menu's reactions: fixed touch, circle, icon and outline
 * sizes, plus a count-label width taken from the current typography.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object BottomPlayerMenuOpticalTokens {
    val reactionTouchSize = 48.dp
    val reactionCircleSize = AppInteractionTokens.actionSize
    val reactionIconSize = 20.dp
    val outlineWidth = 1.dp

    // Width of the widest reaction count label, measured on a single line
    val reactionCountWidth: Dp
        @Composable
        get() {
            val density = LocalDensity.current
            val textMeasurer = rememberTextMeasurer()
            // Measures the sample label "999m+" in labelMedium on one line, then converts pixels
            // to dp with the current density, so the width follows font scaling.
            val textWidth = textMeasurer.measure(
                text = "999m+",
                style = MaterialTheme.typography.labelMedium,
                maxLines = 1,
            ).size.width
            return with(density) { textWidth.toDp() }
        }
}
