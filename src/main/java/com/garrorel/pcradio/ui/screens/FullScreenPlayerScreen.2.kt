package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

private val fullScreenPlayerAdaptiveContentLayoutIdentity: Int.() -> Int = { this }

private val fullScreenPlayerAdaptiveContentLayoutIdentity2: Int.() -> Int = { this }

private fun fullScreenPlayerAdaptiveContentLayoutCollapse(onExpandedChange: (Boolean) -> Unit) {
    onExpandedChange(false)
}

@Composable
private fun AnimatedVisibilityScope.fullScreenPlayerAdaptiveContentLayoutPane(
    onPaneClick: (Offset) -> Unit,
    onExpandedChange: (Boolean) -> Unit,
    dividerColor: Color,
    dividerContainerColor: Color,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .pointerInput(onPaneClick) {
                detectTapGestures(onTap = onPaneClick)
            }
            .pointerInput(Unit) {
                // Watches the Initial pass and acts only when every change in an event is already
                // consumed. Events with any unconsumed change are skipped, so taps still reach
                // detectTapGestures and the content.
                awaitPointerEventScope {
                    while (true) {
                        val down = awaitPointerEvent(PointerEventPass.Initial)
                        if (!down.changes.all { it.isConsumed }) {
                            continue
                        }

                        // Collapses once per gesture. The inner loop then consumes every pressed
                        // change until all pointers are up, so the rest of that gesture never
                        // reaches the tap detector or the content.
                        onExpandedChange(false)
                        // Swallow the rest of this gesture until every pointer is released.
                        while (true) {
                            val event = awaitPointerEvent(PointerEventPass.Initial)
                            event.changes.forEach { change ->
                                if (change.pressed) {
                                    change.consume()
                                }
                            }
                            // Exits only after the last pointer lifts. A multi-finger gesture
                            // stays swallowed until every finger is released.
                            if (event.changes.all { !it.pressed }) {
                                break
                            }
                        }
                    }
                }
            }
            .testTag("fullscreen_player_landscape_related_scroll"),
    ) {
        Box(
            modifier = Modifier
                .matchParentSize()
                .padding(
                    start = FullScreenPlayerLandscapeRelatedPaneDividerContentPadding,
                ),
        ) {
            content()
        }
        // Drawn after the content box, so the divider sits above it. Tapping the divider requests
        // expansion.
        FullScreenPlayerLandscapeRelatedPaneDivider(
            dividerColor,
            dividerContainerColor,
            { onExpandedChange(true) },
            Modifier
                .align(Alignment.CenterStart),
        )
    }
}

@Composable
private fun fullScreenPlayerAdaptiveContentLayoutBody(
    artworkArea: @Composable () -> Unit,
    controlsArea: @Composable (
        Modifier,
        Alignment.Horizontal,
        TextAlign,
        Boolean,
    ) -> Unit,
) {
    artworkArea()
    Spacer(Modifier.height(FullScreenPlayerTokens.portraitMediaToControlsSpacing))
    // Controls are full width and centered below the artwork.
    controlsArea(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacingTokens.content),
        Alignment.CenterHorizontally,
        TextAlign.Center,
        true,
    )
}

@Composable
fun FullScreenPlayerCompactActionsRow(
    isFavorite: Boolean,
    isBusy: Boolean,
    canToggleFavorite: Boolean,
    colors: FullScreenPlayerActionRowColors,
    onFavoriteClick: () -> Unit,
    modifier: Modifier = Modifier,
    onToggleFavoriteLongClick: (() -> Unit)? = null,
    favoriteButtonModifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        FullScreenPlayerFavoriteButton(
            isFavorite = isFavorite,
            tint = if (isFavorite) {
                colors.activeFavoriteColor
            } else {
                colors.iconColor
            },
            enabled = canToggleFavorite && !isBusy,
            onClick = onFavoriteClick,
            onLongClick = onToggleFavoriteLongClick,
            modifier = favoriteButtonModifier,
        )
    }
}

@Composable
fun FullScreenPlayerFavoriteButton(
    isFavorite: Boolean,
    tint: Color,
    enabled: Boolean,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    AppIconActionButton(
        onClick = onClick,
        enabled = enabled,
        size = FullScreenPlayerTokens.actionButtonSize,
        shape = CircleShape,
        contentColor = tint,
        onLongClick = onLongClick,
        modifier = modifier.alpha(if (enabled) 1f else 0.42f),
    ) {
        Icon(
            painter = painterResource(
                if (isFavorite) {
                    R.drawable.ui_icon_favorite_filled_24
                } else {
                    R.drawable.ui_icon_favorite_24
                }
            ),
            contentDescription = stringResource(
                if (isFavorite) {
                    R.string.remove_from_favorites_cd
                } else {
                    R.string.add_to_favorites_cd
                }
            ),
            modifier = Modifier.size(FullScreenPlayerTokens.favoriteActionIconSize),
            tint = if (isFavorite) {
                tint
            } else {
                // The outline icon is slightly faded compared with the filled one. When disabled,
                // both alphas apply: 0.42 × 0.88 ≈ 0.37.
                tint.copy(alpha = 0.88f)
            },
        )
    }
}
