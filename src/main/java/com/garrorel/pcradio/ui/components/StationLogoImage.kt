/*
 * Shows a station logo loaded from a URL inside a box that can be clipped and filled with a
 * background, using an icon placeholder when there is no URL. Both image composables build a Coil
 * request for a square pixel size derived from imageSize. When a load succeeds, they record the
 * trimmed URL in a module-level insertion-ordered set, which hasLoadedStationLogo queries.
 * StationLogoImage reads the painter state during composition and swaps to the placeholder on
 * error. FastStationLogoImage always draws the painter and watches its state only inside an
 * effect.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.garrorel.pcradio.R

/**
 * Shared default icon size for all three composables.
 */
val StationLogoPlaceholderIconSize = 26.dp
/**
 * Holds trimmed URLs only. Because the set is linked, first() is the earliest-inserted URL, and
 * re-adding an existing URL does not move it.
 */
private val loadedStationLogoUrls = linkedSetOf<String>()

@Composable
internal fun StationLogoImage(
    logoUrl: String?,
    contentDescription: String?,
    modifier: Modifier,
    shape: Shape,
    placeholderColor: Color = resolveStationCardLogoPlaceholderColor(MaterialTheme.colorScheme),
    clipToShape: Boolean = true,
    showBackground: Boolean = true,
    showFallbackIcon: Boolean = true,
    placeholderSize: Dp = StationLogoPlaceholderIconSize,
    contentScale: ContentScale = ContentScale.Fit,
    alignment: Alignment = Alignment.Center,
    imageSize: Dp = 48.dp,
    fallbackIconRes: Int = R.drawable.ui_icon_signal_stream_24,
    fallbackIconColor: Color = resolveStationCardLogoPlaceholderIconColor(MaterialTheme.colorScheme)
) {
    Box(
        modifier = modifier
            .then(if (clipToShape) Modifier.clip(shape) else Modifier)
            .then(
                if (showBackground) {
                    Modifier.background(placeholderColor)
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        // A null or blank URL never starts a request. With showFallbackIcon false, the box shows
        // only its background, if that is enabled.
        if (logoUrl.isNullOrBlank()) {
            if (showFallbackIcon) {
                StationLogoPlaceholder(
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    shape = shape,
                    size = placeholderSize,
                    iconRes = fallbackIconRes,
                    iconColor = fallbackIconColor
                )
            }
        } else {
            val context = LocalContext.current
            val density = LocalDensity.current
            // Converts imageSize with the current density, so 48.dp at density 2.625 gives 126 px.
            // The floor of 1 keeps the requested size positive when imageSize is 0.dp.
            val requestedImageSizePx = remember(density, imageSize) {
                with(density) { imageSize.roundToPx() }.coerceAtLeast(1)
            }
            // Keyed on context, URL and pixel size, so the same request object is reused across
            // recompositions until one of these changes.
            val request = remember(context, logoUrl, requestedImageSizePx) {
                ImageRequest.Builder(context)
                    .data(logoUrl)
                    .size(requestedImageSizePx, requestedImageSizePx)
                    .crossfade(false)
                    .build()
            }
            val painter = rememberAsyncImagePainter(request)
            // Reading state here makes this composable recompose when loading moves to Success or
            // Error.
            val state = painter.state
            // Restarts each time the state object changes. Only Success records the URL, which
            // rememberLoadedStationLogo trims.
            LaunchedEffect(state, logoUrl) {
                if (state is AsyncImagePainter.State.Success) {
                    rememberLoadedStationLogo(logoUrl)
                }
            }
            // Only Error switches to the placeholder. In the Empty and Loading states the painter
            // is still drawn, and the box background shows through until the image arrives.
            if (state is AsyncImagePainter.State.Error) {
                if (showFallbackIcon) {
                    StationLogoPlaceholder(
                        contentDescription = contentDescription,
                        modifier = Modifier.fillMaxSize(),
                        shape = shape,
                        size = placeholderSize,
                        iconRes = fallbackIconRes,
                        iconColor = fallbackIconColor
                    )
                }
            } else {
                Image(
                    painter = painter,
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    alignment = alignment,
                    contentScale = contentScale
                )
            }
        }
    }
}

/**
 * Takes no fallback icon parameters, so a blank URL always gets the default placeholder icon and
 * color. A failed load keeps drawing the painter instead of a placeholder. Because state is
 * observed only inside the effect, state changes do not recompose this function.
 */
@Composable
internal fun FastStationLogoImage(
    logoUrl: String?,
    contentDescription: String?,
    modifier: Modifier,
    shape: Shape,
    placeholderColor: Color = resolveStationCardLogoPlaceholderColor(MaterialTheme.colorScheme),
    clipToShape: Boolean = true,
    showBackground: Boolean = true,
    placeholderSize: Dp = StationLogoPlaceholderIconSize,
    contentScale: ContentScale = ContentScale.Fit,
    alignment: Alignment = Alignment.Center,
    imageSize: Dp = 48.dp
) {
    Box(
        modifier = modifier
            .then(if (clipToShape) Modifier.clip(shape) else Modifier)
            .then(
                if (showBackground) {
                    Modifier.background(placeholderColor)
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        if (logoUrl.isNullOrBlank()) {
            // Shown unconditionally here; there is no flag to suppress it.
            StationLogoPlaceholder(
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                shape = shape,
                size = placeholderSize
            )
        } else {
            val context = LocalContext.current
            val density = LocalDensity.current
            val requestedImageSizePx = remember(density, imageSize) {
                with(density) { imageSize.roundToPx() }.coerceAtLeast(1)
            }
            val request = remember(context, logoUrl, requestedImageSizePx) {
                ImageRequest.Builder(context)
                    .data(logoUrl)
                    .size(requestedImageSizePx, requestedImageSizePx)
                    .crossfade(false)
                    .build()
            }
            val painter = rememberAsyncImagePainter(request)
            // The effect is keyed on painter and URL. snapshotFlow emits each new painter state,
            // and collection runs until the composable leaves composition or a key changes.
            LaunchedEffect(painter, logoUrl) {
                snapshotFlow { painter.state }.collect { state ->
                    if (state is AsyncImagePainter.State.Success) {
                        rememberLoadedStationLogo(logoUrl)
                    }
                }
            }
            // Drawn in every state, including Error, so a failed logo leaves only the box
            // background visible.
            Image(
                painter = painter,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                alignment = alignment,
                contentScale = contentScale
            )
        }
    }
}

@Composable
internal fun StationLogoPlaceholder(
    contentDescription: String?,
    modifier: Modifier,
    shape: Shape,
    size: Dp = StationLogoPlaceholderIconSize,
    iconRes: Int = R.drawable.ui_icon_signal_stream_24,
    iconColor: Color = resolveStationCardLogoPlaceholderIconColor(MaterialTheme.colorScheme)
) {
    // The placeholder always clips to the shape and paints the scheme placeholder color itself.
    // The caller's placeholderColor and showBackground do not affect it, so a background appears
    // even when the caller disabled one.
    Box(
        modifier = modifier
            .clip(shape)
            .background(resolveStationCardLogoPlaceholderColor(MaterialTheme.colorScheme)),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(size),
            tint = iconColor
        )
    }
}

/**
 * Null or blank input returns false without touching the set. Otherwise the lookup uses the
 * trimmed URL, matching how entries are stored.
 */
fun hasLoadedStationLogo(logoUrl: String?): Boolean {
    return !logoUrl.isNullOrBlank() && loadedStationLogoUrls.contains(logoUrl.trim())
}

fun rememberLoadedStationLogo(logoUrl: String?) {
    // Trimming makes " a " and "a" count as one entry. A null or whitespace-only URL becomes empty
    // and is ignored.
    val normalized = logoUrl?.trim().orEmpty()
    if (normalized.isEmpty()) {
        return
    }
    // Adding a URL that is already present leaves the set and its order unchanged.
    loadedStationLogoUrls += normalized
    // Keep the cache bounded by dropping the oldest entry
    if (loadedStationLogoUrls.size > 400) {
        // With 400 distinct URLs stored, adding a 401st evicts the earliest-inserted one, bringing
        // the size back to 400.
        loadedStationLogoUrls.remove(loadedStationLogoUrls.first())
    }
}
