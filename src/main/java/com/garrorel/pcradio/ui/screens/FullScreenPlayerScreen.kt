package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val FullScreenPlayerLandscapeRelatedGridMinCellWidth = 112.dp
val FullScreenPlayerLandscapeRelatedGridHorizontalSpacing = 18.dp
val FullScreenPlayerLandscapeRelatedGridVerticalSpacing = 24.dp
val FullScreenPlayerLandscapeRelatedGridMinCardWidth = 88.dp
val FullScreenPlayerLandscapeRelatedGridMaxCardWidth = 112.dp
val FullScreenPlayerLandscapeRelatedGridMinLogoTileSize = 84.dp
val FullScreenPlayerLandscapeRelatedGridMaxLogoTileSize = 106.dp
val FullScreenPlayerLandscapeRelatedPaneDividerWidth = 6.dp
val FullScreenPlayerLandscapeRelatedPaneDividerTouchWidth = 44.dp
val FullScreenPlayerLandscapeRelatedPaneDividerContentPadding = 54.dp
val FullScreenPlayerLandscapeRelatedPaneHandleSize = 38.dp
val FullScreenPlayerDismissDragThreshold = 152.dp

// Draws the image blurred behind the player; falls back to a plain color while
// disabled, for a blank URL, or when the image is empty or failed to load.
@Composable
fun CrossfadeBlurredBackground(
    model: String,
    modifier: Modifier,
    blurRadius: Dp,
    fallbackColor: Color,
    selfManaged: Boolean
) {
    // Returns before any image request is built, so no load starts for a blank URL or when
    // selfManaged is set.
    if (selfManaged || model.isBlank()) {
        Box(modifier = modifier.background(fallbackColor))
        return
    }
    val context = LocalContext.current
    val imageRequest = coil.request.ImageRequest.Builder(context)
        .data(model)
        .crossfade(420)
        .build()
    val painter = coil.compose.rememberAsyncImagePainter(
        model = imageRequest
    )
    // Loading also draws through the painter so the 420 ms crossfade can run when the image
    // arrives; Empty and Error states get the fallback color instead.
    when (painter.state) {
        is coil.compose.AsyncImagePainter.State.Success,
        is coil.compose.AsyncImagePainter.State.Loading -> {
            // Clipping comes before the blur so the blurred edges stay inside the modifier's
            // bounds.
            androidx.compose.foundation.Image(
                painter = painter,
                contentDescription = null,
                modifier = modifier
                    .clipToBounds()
                    .blur(blurRadius),
                contentScale = ContentScale.Crop,
            )
        }
        else -> {
            Box(modifier = modifier.background(fallbackColor))
        }
    }
}
