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

@Composable
fun rememberFullScreenPlayerPalette(
    imageUrl: String,
    fallbackSurface: Color,
    fallbackAccent: Color
): FullScreenPlayerPalette {
    val context = LocalContext.current
    // Recomputed only when the two fallback colors change. Its identity also keys the palette
    // state and effect.
    val fallbackPalette = remember(fallbackSurface, fallbackAccent) {
        FullScreenPlayerPalette(
            top = lerp(fallbackAccent, fallbackSurface, 0.62f),
            middle = lerp(fallbackSurface, Color.Black, 0.18f),
            bottom = Color.Black.copy(alpha = 0.94f),
            glow = lerp(fallbackAccent, Color.White, 0.10f),
            accent = fallbackAccent
        )
    }
    // Keyed on imageUrl so a new image shows the fallback until its extraction finishes, not the
    // previous image's palette.
    val palette = remember(imageUrl, fallbackPalette) { mutableStateOf(fallbackPalette) }

    // A change of URL or fallback cancels the running extraction. The cancelled withContext throws
    // instead of returning, so a stale palette is never assigned.
    LaunchedEffect(imageUrl, fallbackPalette) {
        // Blank URLs skip extraction and keep the fallback.
        if (imageUrl.isBlank()) {
            palette.value = fallbackPalette
            return@LaunchedEffect
        }

        palette.value = withContext(Dispatchers.IO) {
            extractFullScreenPlayerPalette(
                context = context,
                imageUrl = imageUrl,
                fallbackPalette = fallbackPalette,
                fallbackSurface = fallbackSurface,
                fallbackAccent = fallbackAccent
            )
        }
    }

    return palette.value
}

fun resolveFullScreenPlayerActionRowColors(
    palette: FullScreenPlayerPalette,
    activeColor: Color
): FullScreenPlayerActionRowColors {
    val controlTone = resolveFullScreenPlayerControlTone(palette)
    return FullScreenPlayerActionRowColors(
        iconTint = controlTone.copy(alpha = 0.88f),
        labelTint = Color.White.copy(alpha = 0.9f),
        activeTint = activeColor
    )
}

fun resolveFullScreenPlayerAdaptiveMetrics(
    containerWidthDp: Int,
    containerHeightDp: Int
): FullScreenPlayerAdaptiveMetrics {
    val isLandscape = containerWidthDp > containerHeightDp
    // Width exceeds height here, so a height of 600 or more already implies a width of 600 or
    // more. Every landscape size therefore takes two panes.
    val isTwoPaneLandscape = isLandscape && (containerHeightDp < 600 || containerWidthDp >= 600)
    val isExpandedWidth = containerWidthDp >= 840
    val isCompactHeight = containerHeightDp < 420

    return FullScreenPlayerAdaptiveMetrics(
        layoutMode = if (isTwoPaneLandscape) {
            FullScreenPlayerLayoutMode.LANDSCAPE_TWO_PANE
        } else {
            FullScreenPlayerLayoutMode.VERTICAL_STACK
        },
        artworkSize = when {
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

fun resolveFullScreenPlayerArtworkContainerColor(
    palette: FullScreenPlayerPalette
): Color {
    return lerp(start = palette.middle, stop = palette.bottom, fraction = 0.46f)
        .copy(alpha = 0.96f)
}

fun resolveFullScreenPlayerControlTone(
    palette: FullScreenPlayerPalette
): Color {
    // Inputs are forced opaque because lerp also blends alpha, and the fallback bottom is 0.94
    // alpha. The final 78% step toward white keeps the tone light on any palette.
    val tintedTone = lerp(
        start = palette.top.copy(alpha = 1f),
        stop = palette.middle.copy(alpha = 1f),
        fraction = 0.55f
    )
    val accentedTone = lerp(
        start = tintedTone,
        stop = palette.bottom.copy(alpha = 1f),
        fraction = 0.15f
    )
    return lerp(
        start = accentedTone,
        stop = Color.White,
        fraction = 0.78f
    )
        .copy(alpha = 1f)
}

fun resolveFullScreenPlayerDialogContainerColor(
    palette: FullScreenPlayerPalette
): Color {
    val shadedMiddle = lerp(start = palette.middle, stop = Color.Black, fraction = 0.72f)
    val tintedSurface = lerp(
        start = shadedMiddle,
        stop = palette.bottom,
        fraction = 0.34f
    )
    return tintedSurface.copy(alpha = 0.98f)
}

fun resolveFullScreenPlayerMenuContainerColor(
    dialogContainerColor: Color
): Color {
    // Plain channel average, not luminance-weighted: (0.3, 0.6, 0.9) gives 0.6.
    val grayscale = ((dialogContainerColor.red + dialogContainerColor.green + dialogContainerColor.blue) / 3f)
    val grayscaleColor = Color(grayscale, grayscale, grayscale)
    // Keeps 20% of the dialog hue, then darkens by 25% toward black. The result is opaque.
    val softenedColor = lerp(
        start = grayscaleColor,
        stop = dialogContainerColor.copy(alpha = 1f),
        fraction = 0.20f
    )
    return lerp(
        start = softenedColor,
        stop = Color.Black,
        fraction = 0.25f
    )
        .copy(alpha = 1f)
}

fun resolveFullScreenPlayerNavigationBarScrimColor(
    palette: FullScreenPlayerPalette
): Color {
    val tintedBase = lerp(
        start = palette.middle.copy(alpha = 1f),
        stop = palette.bottom.copy(alpha = 1f),
        fraction = 0.70f
    )
    val darkenedTint = lerp(
        start = tintedBase,
        stop = Color.Black,
        fraction = 0.22f
    )
    return darkenedTint
        .copy(alpha = 0.74f)
}

fun resolveFullScreenPlayerPlayButtonContainerColor(
    palette: FullScreenPlayerPalette,
    activeColor: Color
): Color {
    val tintedBase = lerp(
        start = palette.middle.copy(alpha = 1f),
        stop = palette.bottom.copy(alpha = 1f),
        fraction = 0.18f
    )
    val gradientAccent = lerp(
        start = tintedBase,
        stop = palette.glow.copy(alpha = 1f),
        fraction = 0.48f
    )
    return lerp(
        start = gradientAccent,
        stop = activeColor,
        fraction = 0.28f
    )
        .copy(alpha = 0.98f)
}

fun resolveFullScreenPlayerPlayButtonContentColor(
    palette: FullScreenPlayerPalette
): Color {
    return resolveFullScreenPlayerControlTone(palette).copy(alpha = 0.96f)
}

fun resolveFullScreenPlayerPortraitBalancedPositions(
    containerHeightPx: Int,
    headerBlockHeightPx: Int,
    contentBottomPaddingPx: Int,
    requiredBlockHeightPx: Int
): FullScreenPlayerPortraitBalancedPositions {
    val safeHeaderHeight = headerBlockHeightPx.coerceAtLeast(0)
    val safeContentBottomPadding = contentBottomPaddingPx.coerceAtLeast(0)
    val requiredTransportHeight = requiredBlockHeightPx.coerceAtLeast(0)
    // The occupied height never drops below the container height and grows past it when header,
    // transport block and bottom padding don't fit. For example, a 400 px container with a 200 px
    // header, 300 px transport and 100 px padding gives 600.
    val occupiedHeadBucketHeightPx = maxOf(
        containerHeightPx.coerceAtLeast(0),
        safeHeaderHeight + requiredTransportHeight + safeContentBottomPadding
    )
    // For a 1000 px container, 200 px header, 100 px padding and 300 px required: raw is 700 and
    // the offset is 700 - max(300, 350) = 350. If required exceeds half of raw, the offset shrinks
    // toward 0.
    val rawTransportOffsetPx =
        occupiedHeadBucketHeightPx - safeContentBottomPadding - safeHeaderHeight
    // The transport block takes at least half of the free space below the header.
    val transportOffsetPx =
        rawTransportOffsetPx - maxOf(requiredTransportHeight, rawTransportOffsetPx / 2)
    return FullScreenPlayerPortraitBalancedPositions(
        occupiedHeadBucketHeightPx,
        transportOffsetPx,
        occupiedHeadBucketHeightPx - safeContentBottomPadding
    )
}

fun resolveFullScreenPlayerPortraitMediaMetrics(
    containerWidthDp: Int,
    containerHeightDp: Int
): FullScreenPlayerPortraitMediaMetrics {
    val tokens = FullScreenPlayerTokens
    // Each side is clamped separately and the smaller wins. A 400 x 800 dp container gives 176 dp
    // from width and 192 dp from height before clamping.
    val artworkWidth = (containerWidthDp.dp * 0.44f)
        .coerceIn(tokens.portraitArtworkMinSize, tokens.portraitArtworkMaxSize)
    val artworkHeight = (containerHeightDp.dp * 0.24f)
        .coerceIn(tokens.portraitArtworkMinSize, tokens.portraitArtworkMaxSize)
    val artworkSize = minOf(artworkWidth, artworkHeight)
    val mediaSlotHeight = (artworkSize + tokens.portraitArtworkSlotExtraHeight)
        .coerceIn(
            minimumValue = tokens.portraitMediaSlotMinHeight,
            maximumValue = tokens.portraitMediaSlotMaxHeight
        )

    return FullScreenPlayerPortraitMediaMetrics(
        mediaSlotHeight = mediaSlotHeight,
        artworkSize = artworkSize.coerceAtMost(mediaSlotHeight - tokens.portraitArtworkSlotPadding)
    )
}

fun resolveFullScreenPlayerCanShowStreamSelector(
    hasAvailableStreams: Boolean,
    showMultipleStreams: Boolean
): Boolean {
    return hasAvailableStreams && showMultipleStreams
}

fun resolveFullScreenPlayerShowBitrateChip(
    hasCurrentPlaybackBitrate: Boolean,
    showBitrate: Boolean
): Boolean {
    return hasCurrentPlaybackBitrate && !showBitrate
}
