/*
 * Loads an image from a URL through Coil's shared image loader at 120×120, lets Palette pick up to
 * 10 colors from it, and blends the chosen swatches toward the fallback surface color to build a
 * translucent MiniPlayerPalette. Any thrown error, missing drawable or missing accent swatch makes
 * the result null.
 */
package com.garrorel.pcradio.ui.components

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import coil.Coil
import coil.request.ImageRequest

internal suspend fun loadMiniPlayerPalette(
    context: Context,
    imageUrl: String,
    fallbackSurface: Color
): MiniPlayerPalette? = runCatching {
    val imageLoader = Coil.imageLoader(context)
    // Hardware bitmaps are turned off because Palette has to read the bitmap's pixels.
    val request = ImageRequest.Builder(context)
        .data(imageUrl)
        .allowHardware(false)
        .size(120, 120)
        .build()
    val drawable = imageLoader.execute(request).drawable ?: return null
    val palette = Palette.from(drawable.toBitmap(120, 120))
        .clearFilters()
        .maximumColorCount(10)
        .generate()
    // Glow and shadow fall back to the accent, so all three can be null only when the accent is
    // null.
    val accentArgb = palette.vibrantSwatch?.rgb
        ?: palette.dominantSwatch?.rgb
        ?: palette.mutedSwatch?.rgb
    val glowArgb = palette.lightVibrantSwatch?.rgb
        ?: palette.lightMutedSwatch?.rgb
        ?: accentArgb
    val shadowArgb = palette.darkVibrantSwatch?.rgb
        ?: palette.darkMutedSwatch?.rgb
        ?: accentArgb
    if (accentArgb == null || glowArgb == null || shadowArgb == null) return null
    val glow = Color(glowArgb)
    val accent = Color(accentArgb)
    val shadow = Color(shadowArgb)
    // For example, the top color takes 46% glow and 54% fallbackSurface, then gets alpha 0.12.
    MiniPlayerPalette(
        top = lerp(glow, fallbackSurface, 0.54f).copy(alpha = 0.12f),
        middle = lerp(accent, fallbackSurface, 0.60f).copy(alpha = 0.08f),
        bottom = lerp(shadow, fallbackSurface, 0.62f).copy(alpha = 0.10f),
        glow = glow.copy(alpha = 0.12f),
        playButton = resolveMiniPlayerPlayButtonColor(accent)
    )
}.getOrNull()
