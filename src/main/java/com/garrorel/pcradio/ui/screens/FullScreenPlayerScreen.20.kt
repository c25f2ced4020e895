/*
 * Turns container dimensions into layout choices for the full-screen player. One function maps
 * width and height in dp to a layout mode plus sizes and spacings. The other splits a portrait
 * column in pixels into header, transport block and bottom padding positions. Neither holds state.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun resolveFullScreenPlayerAdaptiveMetrics(
    containerWidthDp: Int,
    containerHeightDp: Int
): FullScreenPlayerAdaptiveMetrics {
    val isLandscape = containerWidthDp > containerHeightDp
    val isTwoPaneLandscape = isLandscape && (containerHeightDp < 600 || containerWidthDp >= 600)
    // Checks run in order, so an expanded width wins over a compact height: 900x400 dp gives a 196
    // dp panel, not 148.
    val isExpandedWidth = containerWidthDp >= 840
    val isCompactHeight = containerHeightDp < 420

    return FullScreenPlayerAdaptiveMetrics(
        layoutMode = if (isTwoPaneLandscape) {
            FullScreenPlayerLayoutMode.LANDSCAPE_TWO_PANE
        } else {
            FullScreenPlayerLayoutMode.VERTICAL_STACK
        },
        artworkSize = when {
            // Artwork is 320 dp from 840 dp up, 268 dp from 700 to 839 dp, and 220 dp below that.
            isExpandedWidth -> 320.dp
            containerWidthDp >= 700 -> 268.dp
            else -> 220.dp
        },
        panelSize = when {
            isExpandedWidth -> 196.dp
            isCompactHeight -> 148.dp
            else -> 172.dp
        },
        horizontalPadding = if (isExpandedWidth) 28.dp else 18.dp,
        verticalPadding = if (isExpandedWidth) 28.dp else 16.dp,
        contentSpacing = if (isCompactHeight) 6.dp else 10.dp,
        panelSpacing = if (isCompactHeight) 8.dp else 12.dp,
        sectionSpacing = if (isCompactHeight) 6.dp else 8.dp,
        expandedPanelWidth = if (isExpandedWidth) 320.dp else 232.dp
    )
}

fun resolveFullScreenPlayerPortraitBalancedPositions(
    containerHeightPx: Int,
    headerBlockHeightPx: Int,
    contentBottomPaddingPx: Int,
    requiredBlockHeightPx: Int
): FullScreenPlayerPortraitBalancedPositions {
    // Negative inputs count as zero.
    val safeHeaderHeight = headerBlockHeightPx.coerceAtLeast(0)
    val safeContentBottomPadding = contentBottomPaddingPx.coerceAtLeast(0)
    val requiredTransportHeight = requiredBlockHeightPx.coerceAtLeast(0)
    // When header, required block and padding together exceed the container, the total grows to
    // their sum, so the result can be taller than the container.
    val occupiedHeadBucketHeightPx = maxOf(
        containerHeightPx.coerceAtLeast(0),
        safeHeaderHeight + requiredTransportHeight + safeContentBottomPadding
    )
    // The free space left between the header and the bottom padding.
    val rawTransportOffsetPx =
        occupiedHeadBucketHeightPx - safeContentBottomPadding - safeHeaderHeight
    // The transport block takes at least half of the free space below the header.
    val transportOffsetPx =
        rawTransportOffsetPx - maxOf(requiredTransportHeight, rawTransportOffsetPx / 2)
    // Example: a 1000 px container with a 200 px header, 100 px padding and 300 px required gives
    // 700 px free and a 350 px block, so the offset is 350 px and the content ends at 900 px.
    return FullScreenPlayerPortraitBalancedPositions(
        occupiedHeadBucketHeightPx,
        transportOffsetPx,
        occupiedHeadBucketHeightPx - safeContentBottomPadding
    )
}
