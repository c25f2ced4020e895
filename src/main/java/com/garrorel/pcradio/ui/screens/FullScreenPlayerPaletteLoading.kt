/*
 * Loads the image at imageUrl through Coil's shared image loader as a 220×220 software bitmap,
 * extracts up to 12 colors with Palette, and blends the chosen swatches toward the fallback
 * surface, the fallback accent or black to build a FullScreenPlayerPalette. A null drawable,
 * missing swatches or any thrown exception all yield fallbackPalette unchanged.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import coil.Coil
import coil.request.ImageRequest

internal suspend fun extractFullScreenPlayerPalette(
    context: Context,
    imageUrl: String,
    fallbackPalette: FullScreenPlayerPalette,
    fallbackSurface: Color,
    fallbackAccent: Color
): FullScreenPlayerPalette {
    return runCatching {
        val loader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .allowHardware(false)
            .size(220, 220)
            .build()
        val result = loader.execute(request)
        val drawable = result.drawable
        // This is a non-local return, so it leaves the whole suspend function with the fallback,
        // not just the runCatching block.
        if (drawable == null) return fallbackPalette

        val bitmap = drawable.toBitmap(width = 220, height = 220)
        val generatedPalette = Palette.from(bitmap)
            .clearFilters()
            .maximumColorCount(12)
            .generate()

        val glowRaw = generatedPalette.vibrantSwatch?.rgb
            ?: generatedPalette.dominantSwatch?.rgb
            ?: generatedPalette.mutedSwatch?.rgb
        // Top and edge fall back to the glow color, so all three are null only when glow is also
        // null and their own swatches are missing.
        val topRaw = generatedPalette.darkVibrantSwatch?.rgb
            ?: generatedPalette.darkMutedSwatch?.rgb
            ?: glowRaw
        val edgeRaw = generatedPalette.lightVibrantSwatch?.rgb
            ?: generatedPalette.lightMutedSwatch?.rgb
            ?: glowRaw

        if (topRaw == null || glowRaw == null || edgeRaw == null) {
            fallbackPalette
        } else {
            // A lerp fraction of 0.68 keeps 32% of the image color, so an edge red of 1.0 over a
            // surface red of 0.0 gives 0.32.
            val edgeBase = lerp(Color(edgeRaw), fallbackSurface, 0.68f)
            val glowBase = lerp(Color(glowRaw), fallbackSurface, 0.62f)
            // Darkened 46% toward black, then made 96% opaque in the constructor call below.
            val topBase = lerp(Color(topRaw), Color.Black, 0.46f)
            val accentBase = lerp(Color(edgeRaw), fallbackAccent, 0.52f)

            FullScreenPlayerPalette(
                edgeBase,
                glowBase,
                topBase.copy(alpha = 0.96f),
                accentBase,
                fallbackAccent
            )
        }
    }.getOrElse {
        fallbackPalette
    }
}
