/*
 * Shows a station logo that cross-fades to track artwork once artwork is available, with both
 * images stacked in one centered Box. PlayerArtworkCard decides which image is visible from
 * hasArtwork, the artwork URL and a reveal delay. Each image is drawn by PlayerArtworkImage, which
 * loads its URL asynchronously and falls back to a placeholder icon sized by
 * resolvePlayerArtworkPlaceholderIconSize. All remembered state resets when key changes, so a new
 * key behaves like a first composition.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import kotlinx.coroutines.delay

@Composable
fun PlayerArtworkCard(
    key: Int?,
    logoUrl: String,
    artworkUrl: String?,
    hasArtwork: Boolean,
    logoDescription: String?,
    artworkDescription: String?,
    aspectRatio: Float,
    logoHeight: Dp,
    artworkHeight: Dp,
    placeholderColor: Color = MaterialTheme.colorScheme.surfaceVariant,
    cornerRadius: Dp = StationRectCardTokens.logoCornerRadius,
    revealDelayMs: Long = 2_500L,
    modifier: Modifier = Modifier,
) {
    val artworkSupported = hasArtwork && !artworkUrl.isNullOrBlank()
    // This is remembered only per key, so when artworkUrl changes under the same key, the
    // initializer below reruns with this flag already true and the new artwork starts hidden.
    var hasCompletedInitialComposition by remember(key) { mutableStateOf(false) }
    // Artwork is shown at once on the first composition; later changes wait for the reveal delay.
    var isArtworkAllowed by remember(key, artworkUrl) {
        mutableStateOf(artworkSupported && !hasCompletedInitialComposition)
    }

    // The flag is set in an effect, after the first composition, so the first computation of
    // isArtworkAllowed still sees false and can show artwork immediately.
    LaunchedEffect(key) {
        hasCompletedInitialComposition = true
    }

    // The effect restarts, cancelling any pending delay, whenever key, URL or support changes. For
    // example, with the default 2500 ms, a new artworkUrl for the same key keeps the logo for 2.5
    // s before fading to the artwork. Another URL change during the wait starts the timer over.
    LaunchedEffect(key, artworkUrl, artworkSupported) {
        if (!artworkSupported) {
            isArtworkAllowed = false
            return@LaunchedEffect
        }
        // Artwork already allowed on the first composition skips the delay entirely.
        if (isArtworkAllowed) return@LaunchedEffect
        // A zero or negative delay reveals the artwork as soon as the effect runs.
        if (revealDelayMs > 0L) {
            delay(revealDelayMs)
        }
        isArtworkAllowed = true
    }

    val shouldShowArtwork = artworkSupported && isArtworkAllowed
    val imageShape = RoundedCornerShape(cornerRadius)

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Keying on logoUrl gives a new logo URL a fresh AnimatedVisibility and painter instead of
        // reusing the old one.
        key(key, logoUrl) {
            // The logo and artwork visibilities are always opposite, so one fades out while the
            // other fades in over the same centered spot.
            AnimatedVisibility(
                visible = !shouldShowArtwork,
                enter = fadeIn(animationSpec = tween(durationMillis = 220, easing = FastOutSlowInEasing)),
                exit = fadeOut(animationSpec = tween(durationMillis = 180, easing = FastOutSlowInEasing)),
            ) {
                PlayerArtworkImage(
                    imageUrl = logoUrl,
                    contentDescription = logoDescription,
                    height = logoHeight,
                    aspectRatio = 1f,
                    imageShape = imageShape,
                    placeholderColor = placeholderColor,
                )
            }
        }

        // Keying on the artwork URL and hasArtwork rebuilds this branch and its image loader
        // whenever either changes.
        key(key, artworkUrl, hasArtwork) {
            AnimatedVisibility(
                visible = shouldShowArtwork,
                enter = fadeIn(animationSpec = tween(durationMillis = 240, easing = FastOutSlowInEasing)),
                exit = fadeOut(animationSpec = tween(durationMillis = 180, easing = FastOutSlowInEasing)),
            ) {
                PlayerArtworkImage(
                    imageUrl = artworkUrl.orEmpty(),
                    contentDescription = artworkDescription,
                    height = artworkHeight,
                    aspectRatio = aspectRatio,
                    imageShape = imageShape,
                    placeholderColor = placeholderColor,
                )
            }
        }
    }
}

@Composable
private fun PlayerArtworkImage(
    imageUrl: String,
    contentDescription: String?,
    height: Dp,
    aspectRatio: Float,
    imageShape: RoundedCornerShape,
    placeholderColor: Color,
) {
    val painter = rememberAsyncImagePainter(model = imageUrl)
    val state = painter.state
    // The shadow comes before the clip so it draws outside the rounded shape, and the background
    // shows placeholderColor behind the image while it loads.
    val imageModifier = Modifier
        .height(height)
        .aspectRatio(aspectRatio)
        .shadow(
            elevation = 18.dp,
            shape = imageShape,
        )
        .clip(imageShape)
        .background(placeholderColor)

    Box(
        modifier = imageModifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Loading and Success states both draw the painter, which sits over the placeholder color
        // while it loads. A blank URL, Error or Empty shows the placeholder icon instead.
        if (imageUrl.isNotBlank() && state !is AsyncImagePainter.State.Error && state !is AsyncImagePainter.State.Empty) {
            Image(
                painter = painter,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        } else {
            StationLogoPlaceholder(
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                shape = imageShape,
                size = resolvePlayerArtworkPlaceholderIconSize(height),
            )
        }
    }
}

/**
 * Thresholds are checked from largest to smallest. For example, a 150 dp height gives a 56 dp
 * icon, and a 60 dp height gives 24 dp.
 */
private fun resolvePlayerArtworkPlaceholderIconSize(height: Dp): Dp = when {
    height >= 180.dp -> 76.dp
    height >= 120.dp -> 56.dp
    height >= 72.dp -> 36.dp
    else -> 24.dp
}
