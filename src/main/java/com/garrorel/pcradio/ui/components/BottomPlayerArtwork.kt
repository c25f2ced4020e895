/*
 * Shows a station's remote artwork, or the given station logo when there is no URL or the image
 * has not loaded successfully. The Coil request and the painter are both tied to the URL, so a new
 * URL starts a new load and a new state.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

@Composable
fun BottomPlayerArtwork(
    artworkUrl: String?,
    contentDescription: String,
    modifier: Modifier = Modifier,
    artworkTag: String,
    stationLogo: @Composable () -> Unit
) {
    val context = LocalContext.current
    // The request is rebuilt only when the context or the URL changes, so recompositions reuse it.
    val imageRequest = remember(context, artworkUrl) {
        ImageRequest.Builder(context)
            .data(artworkUrl)
            .size(Size.ORIGINAL)
            .build()
    }
    // Keyed by URL so a new artwork gets a fresh painter state
    val artworkPainter = key(artworkUrl) {
        rememberAsyncImagePainter(model = imageRequest)
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The logo also shows while the image is loading and after an error, since any state other
        // than Success takes this branch.
        if (artworkUrl.isNullOrBlank() || artworkPainter.state !is AsyncImagePainter.State.Success) {
            stationLogo()
        } else {
            Image(
                painter = artworkPainter,
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxSize()
                    .testTag(artworkTag),
                contentScale = ContentScale.Crop
            )
        }
    }
}
