/*
 * Draws a genre tile: a background filled from one of three theme container color pairs, with
 * initials made from the genre name, and a Coil-loaded image cropped over it when an artwork URL
 * is present. The name's hash picks the color pair, so a genre keeps the same colors while the
 * color scheme stays the same. The initials are drawn first and the image second, so a loaded
 * image covers them.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import java.util.Locale
import kotlin.math.roundToInt

private val genreInitialWordPattern = Regex("[\\p{L}\\p{N}]+")

@Composable
fun GenreArtwork(
    artworkUrl: String?,
    genreName: String,
    size: Dp,
    modifier: Modifier = Modifier,
    shape: Shape = GenreArtworkTokens.shape,
    stroke: BorderStroke? = null
) {
    val colorScheme = MaterialTheme.colorScheme
    // Pick one of three container color pairs, stable per genre name
    val gradientColors = remember(colorScheme, genreName) {
        // The mask clears the sign bit so the remainder is never negative; a hash of -7 becomes
        // 2147483641, whose remainder by 3 is 1, giving the secondary pair.
        val normalizedHash = genreName.hashCode() and Int.MAX_VALUE
        when (normalizedHash % 3) {
            0 -> colorScheme.primaryContainer to colorScheme.onPrimaryContainer
            1 -> colorScheme.secondaryContainer to colorScheme.onSecondaryContainer
            else -> colorScheme.tertiaryContainer to colorScheme.onTertiaryContainer
        }
    }
    // A null, empty or whitespace-only URL becomes null, so only the initials tile is shown.
    val url = artworkUrl?.trim()?.takeIf { it.isNotEmpty() }

    // The box is clipped before the background is drawn so the fill and the image follow the
    // shape; the border is added only when a stroke is passed.
    Box(
        modifier = modifier
            .size(size)
            .testTag("genre_artwork")
            .clip(shape)
            .background(gradientColors.first)
            .then(if (stroke != null) Modifier.border(stroke, shape) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        // Cleared semantics keep screen readers from announcing the initials.
        Text(
            text = resolveGenreInitials(genreName),
            modifier = Modifier.clearAndSetSemantics {},
            color = gradientColors.second,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
        if (url != null) {
            val context = LocalContext.current
            val density = LocalDensity.current
            val sizePx = remember(density, size) {
                // A size that rounds to zero pixels, such as 0.4px, is raised to 1 so the request
                // never asks for a zero-pixel image.
                with(density) { size.toPx().roundToInt().coerceAtLeast(1) }
            }
            // Keyed on context, URL and pixel size so recomposition reuses the request instead of
            // building a new one.
            val request = remember(context, url, sizePx) {
                ImageRequest.Builder(context)
                    .data(url)
                    .size(sizePx, sizePx)
                    .crossfade(false)
                    .build()
            }
            Image(
                painter = rememberAsyncImagePainter(model = request),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Takes at most the first two runs of letters or digits: "Rock & Roll" gives "RR", "Jazz" gives
 * "JA", "80s" gives "80", and a name with no letters or digits gives "?".
 */
fun resolveGenreInitials(genreName: String): String {
    val words = genreInitialWordPattern.findAll(genreName)
        .map { it.value }
        .take(2)
        .toList()
    val value = when {
        words.isEmpty() -> "?"
        words.size == 1 -> words.single().take(2)
        else -> words.joinToString(separator = "") { it.take(1) }
    }
    return value.uppercase(Locale.getDefault())
}
