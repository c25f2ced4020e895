/*
 * Draws a country flag inside a box with a fixed footprint, clipped to a shape, loading the image
 * through Coil when a URL is present and showing a location-icon placeholder otherwise. Deferred
 * loading is gated per URL by CountryFlagLoadStateCache. Once a URL has started loading, later
 * compositions with that URL skip the deferral. The request is sized to the box in pixels when a
 * size is given. With showLoadingState on, the painter's state chooses what is drawn over the
 * image: nothing, a shimmer, or the placeholder.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import com.garrorel.pcradio.R
import kotlin.math.roundToInt

/**
 * Reusable country flag renderer.
 * Keeps the fixed footprint, clipping, fallback container, and optional shimmer in one place.
 */
@Composable
fun CountryFlag(
    flagUrl: String?,
    countryName: String,
    modifier: Modifier = Modifier,
    size: DpSize? = CountryFlagTokens.size,
    shape: Shape = CountryFlagTokens.shape,
    showBorder: Boolean = true,
    showBackground: Boolean = true,
    scale: ContentScale = ContentScale.Crop,
    deferImageLoading: Boolean = false,
    showLoadingState: Boolean = false,
    placeholderIconSize: Dp = CountryFlagTokens.placeholderIconSize
) {
    // A URL that has already started loading is never deferred again.
    val hasStarted = remember(flagUrl) { CountryFlagLoadStateCache.hasStarted(flagUrl) }
    // Starts true for a null or blank URL, so such a flag never waits on deferral. Keying on
    // flagUrl resets it when the URL changes.
    val hasStartedImageLoad = remember(flagUrl) {
        mutableStateOf(flagUrl.isNullOrBlank() || hasStarted)
    }
    // Deferral holds only while the caller asks for it and this URL has not started. For example,
    // deferImageLoading = true with an unseen URL shows the placeholder first.
    val effectiveDeferImageLoading = deferImageLoading && !hasStartedImageLoad.value

    // Runs after composition and relaunches when either key changes. Once loading is allowed, it
    // records the URL in the shared cache and flips the local flag, so a later recomposition that
    // asks for deferral again still loads the image.
    LaunchedEffect(flagUrl, effectiveDeferImageLoading) {
        if (!effectiveDeferImageLoading && !flagUrl.isNullOrBlank()) {
            CountryFlagLoadStateCache.markStarted(flagUrl)
            hasStartedImageLoad.value = true
        }
    }

    // Size comes before clip so clipping uses the final bounds. Background and border both follow
    // the same shape, and the background sits beneath the image.
    val imageModifier =
        modifier
            .then(if (size != null) Modifier.size(size) else Modifier)
            .clip(shape)
            .then(if (showBackground) Modifier.background(MaterialTheme.colorScheme.surfaceVariant) else Modifier)
            .then(
                if (showBorder) {
                    Modifier.border(
                        CountryFlagTokens.borderWidth,
                        MaterialTheme.colorScheme.outlineVariant,
                        shape
                    )
                } else {
                    Modifier
                }
            )

    Box(
        modifier = imageModifier,
        contentAlignment = Alignment.TopStart
    ) {
        if (!flagUrl.isNullOrBlank() && !effectiveDeferImageLoading) {
            val context = LocalContext.current
            val density = LocalDensity.current
            // Rounded and coerced to at least 1 so the request never asks for zero pixels. For
            // example, 24.dp at density 2.0 gives 48. Without a size, both values are null and no
            // target size is set on the request.
            val widthPx = remember(density, size) {
                size?.let { with(density) { it.width.toPx().roundToInt().coerceAtLeast(1) } }
            }
            val heightPx = remember(density, size) {
                size?.let { with(density) { it.height.toPx().roundToInt().coerceAtLeast(1) } }
            }
            val request = remember(flagUrl, context, widthPx, heightPx) {
                coil.request.ImageRequest.Builder(context)
                    .data(flagUrl)
                    .crossfade(false)
                    .apply {
                        // Both values come from the same size, so they are either both null or
                        // both set.
                        if (widthPx != null && heightPx != null) {
                            size(widthPx, heightPx)
                        }
                    }
                    .build()
            }
            val imagePainter = coil.compose.rememberAsyncImagePainter(
                model = request
            )
            Image(
                painter = imagePainter,
                contentDescription = stringResource(R.string.country_flag_cd, countryName),
                modifier = Modifier.fillMaxSize(),
                contentScale = scale
            )

            // Box stacks children, so these overlays draw on top of the image. A failed load shows
            // the placeholder, and any state other than Success or Error shows the shimmer.
            if (showLoadingState) {
                when (imagePainter.state) {
                    is coil.compose.AsyncImagePainter.State.Success -> Unit
                    is coil.compose.AsyncImagePainter.State.Error -> {
                        CountryFlagPlaceholder(
                            countryName = countryName,
                            modifier = Modifier.fillMaxSize(),
                            shape = shape,
                            placeholderIconSize = placeholderIconSize
                        )
                    }
                    else -> ShimmerBox(modifier = Modifier.fillMaxSize())
                }
            }
        } else {
            // Reached when the URL is null or blank, or while loading is still deferred.
            CountryFlagPlaceholder(
                countryName = countryName,
                modifier = Modifier.fillMaxSize(),
                shape = shape,
                placeholderIconSize = placeholderIconSize
            )
        }
    }
}

/**
 * Centers a location icon on a theme-derived background, clipped to the caller's shape. Its
 * content description names the country, matching the loaded image's description.
 */
@Composable
fun CountryFlagPlaceholder(
    countryName: String,
    modifier: Modifier,
    shape: Shape,
    placeholderIconSize: Dp
) {
    Box(
        modifier = modifier
            .clip(shape)
            .background(resolveStationCardLogoPlaceholderColor(MaterialTheme.colorScheme)),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(R.drawable.ui_icon_location_24),
            contentDescription = stringResource(R.string.country_flag_cd, countryName),
            modifier = Modifier.size(placeholderIconSize),
            tint = resolveStationCardLogoPlaceholderIconColor(MaterialTheme.colorScheme)
        )
    }
}
