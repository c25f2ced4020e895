package com.garrorel.pcradio.ui.screens

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceAtLeast

fun resolveFullScreenPlayerSleepTimerColorScheme(
    base: ColorScheme,
    palette: FullScreenPlayerPalette,
): ColorScheme {
    val chromeColor = resolveFullScreenPlayerMenuContainerColor(
        resolveFullScreenPlayerTopBarScrimColor(palette),
    )
    // Compose lerp also interpolates alpha, so glow is made opaque first and the tinted primary
    // comes out fully opaque.
    val primaryColor = palette.glow.copy(alpha = 1f)
    val tintedPrimary = lerp(primaryColor, Color.White, 0.28f)
    // The text color on the tinted primary is black at luminance 0.18 or above, and white below
    // it.
    val onPrimaryColor = if (tintedPrimary.luminance() >= 0.18f) Color.Black else Color.White
    val iconColor = Color.White.copy(alpha = 0.94f)
    val timerContainerColor = lerp(
        chromeColor,
        Color.White,
        0.12f,
    )
    return base.copy(
        primary = tintedPrimary,
        onPrimary = onPrimaryColor,
        background = chromeColor,
        onBackground = iconColor,
        surface = chromeColor,
        onSurface = iconColor,
        surfaceVariant = timerContainerColor,
        onSurfaceVariant = Color.White.copy(alpha = 0.7f),
    )
}

fun resolveFullScreenPlayerSpectrumColor(palette: FullScreenPlayerPalette): Color {
    // The palette alphas are reset to 1 so palette transparency does not carry into the mixes. The
    // final copy then pins the result opaque.
    val middleColor = palette.middle.copy(alpha = 1f)
    val bottomColor = palette.bottom.copy(alpha = 1f)
    val topColor = palette.top.copy(alpha = 1f)
    val glowColor = palette.glow.copy(alpha = 1f)
    val mixedWithMiddle = lerp(middleColor, bottomColor, 0.42f)
    val mixedWithTop = lerp(mixedWithMiddle, topColor, 0.38f)
    val mixedWithGlow = lerp(mixedWithTop, glowColor, 0.18f)
    return lerp(mixedWithGlow, Color.White, 0.22f).copy(alpha = 1f)
}

fun resolveFullScreenPlayerStreamChipBorderColor(
    isActive: Boolean,
    palette: FullScreenPlayerPalette,
    spectrumColor: Color,
): Color {
    return if (isActive) {
        lerp(spectrumColor, palette.glow, 0.55f).copy(alpha = 0.86f)
    } else {
        Color.White.copy(alpha = 0.22f)
    }
}

fun resolveFullScreenPlayerStreamChipContainerColor(
    isActive: Boolean,
    palette: FullScreenPlayerPalette,
    spectrumColor: Color,
): Color {
    return if (isActive) {
        lerp(
            spectrumColor.copy(alpha = 1f),
            palette.middle.copy(alpha = 1f),
            0.36f,
        ).copy(alpha = 0.98f)
    } else {
        lerp(
            spectrumColor.copy(alpha = 1f),
            palette.top.copy(alpha = 1f),
            0.10f,
        ).copy(alpha = 0.72f)
    }
}

fun resolveFullScreenPlayerStreamsDialogMetrics(
    screenWidthDp: Int,
    screenHeightDp: Int,
    streamCount: Int,
): FullScreenPlayerStreamsDialogMetrics {
    val isLandscape = screenWidthDp > screenHeightDp
    // 840dp matches the Material expanded width class.
    val isExpandedWidth = screenWidthDp >= 840
    val maxContainerWidthDp = (when {
        isExpandedWidth -> 520
        isLandscape -> 460
        else -> 420
    }).dp
    val horizontalPaddingDp = (if (isLandscape) 16 else 24).dp
    // The container keeps a 16dp margin on each side and never exceeds the cap. For example, at
    // 360dp portrait the width is min(420, 328) = 328dp, leaving 304dp. Three cards need 3×116 +
    // 2×8 = 364dp, so the flag is true.
    val containerWidthDp = minOf(maxContainerWidthDp, screenWidthDp.dp - 32.dp)
    val streamCardMinWidthDp = (if (isLandscape) 132 else 116).dp
    val availableStreamsWidthDp = containerWidthDp - 24.dp
    // Cards laid out side by side with 8dp gaps between them
    val requiredHorizontalStreamsWidthDp = streamCardMinWidthDp * streamCount +
        8.dp * (streamCount - 1).coerceAtLeast(0)

    // With zero streams the required width is 0dp, which would still exceed a negative available
    // width on screens under 56dp wide. The count check keeps that case false.
    return FullScreenPlayerStreamsDialogMetrics(
        containerWidthDp,
        horizontalPaddingDp,
        streamCardMinWidthDp,
        streamCount > 0 &&
            requiredHorizontalStreamsWidthDp > availableStreamsWidthDp,
    )
}

fun resolveFullScreenPlayerTopBarScrimColor(palette: FullScreenPlayerPalette): Color {
    return lerp(palette.top, palette.bottom, 0.34f).copy(alpha = 1f)
}

fun resolveFullScreenPlayerTransportIconColor(
    palette: FullScreenPlayerPalette,
): Color = resolveFullScreenPlayerControlTone(palette)

fun resolveFullScreenVolumeScrubberColors(
    palette: FullScreenPlayerPalette,
): FullScreenVolumeScrubberColors {
    val middleColor = palette.middle.copy(alpha = 1f)
    val bottomColor = palette.bottom.copy(alpha = 1f)
    val topColor = palette.top.copy(alpha = 1f)
    val glowColor = palette.glow.copy(alpha = 1f)
    val mixedMiddle = lerp(middleColor, bottomColor, 0.58f)
    val activeColor = lerp(mixedMiddle, Color.Black, 0.20f).copy(alpha = 0.96f)
    val thumbColor = lerp(
        activeColor.copy(alpha = 1f),
        topColor,
        0.30f,
    ).copy(alpha = 0.92f)
    val inactiveColor = lerp(glowColor, Color.White, 0.42f).copy(alpha = 0.26f)
    // The 0.96 alpha of the active color is reset first, so the label background alpha is exactly
    // 0.72.
    val labelBackgroundColor = lerp(activeColor.copy(alpha = 1f), Color.White, 0.20f).copy(alpha = 0.72f)
    val labelTextColor = Color.White.copy(alpha = 0.86f)

    return FullScreenVolumeScrubberColors(
        activeColor,
        thumbColor,
        inactiveColor,
        labelBackgroundColor,
        labelTextColor,
    )
}
