/*
 * Draws a blank card in place of a native ad. It is a full-width surface of fixed height with the
 * station-card shape and a faint outline, filled with one solid colour and no content.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.components.StationCardTokens
import com.garrorel.pcradio.ui.theme.appContentCardSurface

@Composable
internal fun NativeAdPlaceholderCard(
    modifier: Modifier = Modifier,
    height: Dp = NativeAdCardTokens.cardMinHeight,
    color: Color? = null
) {
    val cs = MaterialTheme.colorScheme
    val tokens = NativeAdCardTokens
    // A null `color` falls back to the theme's content-card surface colour.
    val containerColor = color ?: cs.appContentCardSurface
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .padding(
                horizontal = tokens.horizontalPadding,
                vertical = tokens.verticalPadding
            ),
        shape = StationCardTokens.shape,
        color = containerColor,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(
            width = 1.dp,
            color = cs.outlineVariant.copy(alpha = 0.35f)
        )
    ) {
        // The box repaints the same container colour over the whole content area, so the card
        // shows as a flat block.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(containerColor)
        )
    }
}
