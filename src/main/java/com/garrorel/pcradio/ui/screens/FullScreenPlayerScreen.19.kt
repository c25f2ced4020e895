package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppIconActionButton

val FullScreenPlayerDismissDragThreshold = 0.dp

@Composable
internal fun PlayerAmbientBackground(
    artwork: String,
    palette: FullScreenPlayerPalette,
    modifier: Modifier = Modifier,
    isPlaying: Boolean
) {
    BoxWithConstraints(modifier = modifier) {
        val density = LocalDensity.current
        // Brush offsets and radius are in pixels, so the dp constraints are converted first.
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }

        CrossfadeBlurredBackground(
            artwork,
            Modifier.matchParentSize(),
            48.dp,
            palette.bottom,
            isPlaying
        )
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            palette.top.copy(alpha = 0.96f),
                            palette.middle.copy(alpha = 0.9f),
                            palette.bottom
                        )
                    )
                )
        )
        // The glow centre sits at half width and 34% of height. For a 400 x 800 px box that is
        // (200, 272) with radius 328 px.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            palette.glow.copy(alpha = 0.28f),
                            Color.Transparent
                        ),
                        center = Offset(
                            x = widthPx * 0.5f,
                            y = heightPx * 0.34f
                        ),
                        radius = widthPx * 0.82f
                    )
                )
        )
        // This scrim darkens from 30% to 84% black towards the bottom, over the blurred artwork
        // and palette layers drawn before it.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.30f),
                            Color.Black.copy(alpha = 0.42f),
                            Color.Black.copy(alpha = 0.70f),
                            Color.Black.copy(alpha = 0.84f)
                        )
                    )
                )
        )
    }
}

@Composable
fun PlayerPrimaryPlayButton(
    isPlaying: Boolean,
    transportColor: Color,
    enabled: Boolean,
    size: Dp = FullScreenPlayerTokens.primaryPlayButtonSize,
    iconSize: Dp = FullScreenPlayerTokens.primaryPlayIconSize,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    AppIconActionButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        buttonSize = size,
        shape = CircleShape,
        contentColor = transportColor
    ) {
        Icon(
            painter = painterResource(
                id = if (isPlaying) R.drawable.ui_icon_pause_filled_24 else R.drawable.ui_icon_play_filled_24
            ),
            contentDescription = stringResource(
                if (isPlaying) R.string.player_pause_cd else R.string.player_play_cd
            ),
            modifier = Modifier.requiredSize(iconSize),
            tint = transportColor.copy(alpha = if (enabled) 0.98f else 0.52f)
        )
    }
}

@Composable
fun PlayerTransportButton(
    icon: Painter,
    contentDescription: String,
    enabled: Boolean,
    size: Dp = FullScreenPlayerTokens.transportButtonSize,
    iconSize: Dp = FullScreenPlayerTokens.transportIconSize,
    transportColor: Color = Color.White,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    mirrored: Boolean = false
) {
    AppIconActionButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        buttonSize = size,
        shape = CircleShape,
        contentColor = transportColor
    ) {
        Icon(
            painter = icon,
            contentDescription = contentDescription,
            modifier = Modifier
                .size(iconSize)
                .graphicsLayer {
                    // A negative scale flips the icon horizontally, so one drawable can serve both
                    // directions.
                    scaleX = if (mirrored) -1f else 1f
                },
            tint = transportColor.copy(alpha = if (enabled) transportColor.alpha else 0.32f)
        )
    }
}

internal fun Modifier.fullScreenPlayerSafeDismissDrag(
    listState: LazyListState,
    enabled: Boolean,
    onDismiss: () -> Unit
): Modifier = composed {
    if (!enabled) return@composed this

    val density = LocalDensity.current
    val dismissThresholdPx = with(density) {
        FullScreenPlayerDismissDragThreshold.toPx()
    }
    // The connection outlives recompositions, so it must read the latest onDismiss through this
    // state rather than capture the first lambda.
    val currentOnDismiss by rememberUpdatedState(newValue = onDismiss)
    var dragOffsetPx by remember { mutableFloatStateOf(0f) }
    // Rebuilt only when the list state or pixel threshold changes. A new onDismiss lambda does not
    // rebuild it, because the callback is read through currentOnDismiss.
    val nestedScrollConnection = remember(listState, dismissThresholdPx) {
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Downward drag left over at the top of the list counts towards dismissal
                if (available.y > 0f && !listState.canScrollBackward) {
                    dragOffsetPx += available.y
                    if (dragOffsetPx >= dismissThresholdPx) {
                        // Cleared before the callback, so further drag in the same gesture must
                        // cover the full threshold again before dismissing a second time.
                        dragOffsetPx = 0f
                        currentOnDismiss()
                    }
                } else {
                    // Any upward drag, or drag while the list can still scroll back, clears the
                    // count, so only a continuous pull at the top adds up.
                    dragOffsetPx = 0f
                }
                // Nothing is consumed, so the leftover scroll still reaches parent connections.
                return Offset.Zero
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                // Clearing at release keeps separate gestures from adding up towards one
                // dismissal.
                dragOffsetPx = 0f
                // Zero leaves the whole fling velocity to the list.
                return Velocity.Zero
            }
        }
    }

    nestedScroll(connection = nestedScrollConnection)
}
