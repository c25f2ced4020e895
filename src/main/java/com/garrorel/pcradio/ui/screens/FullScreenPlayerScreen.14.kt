package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.theme.SystemBarAppearanceEffect

// Light system bar icons over a transparent overlay while the full-screen player is shown.
@Composable
fun FullScreenPlayerSystemBars() {
    SystemBarAppearanceEffect(
        darkStatusIcons = false,
        darkNavigationIcons = false,
        navigationBarColor = Color.Transparent,
        1,
    )
}

/**
 * Icon size is required and independent of buttonSize, which falls back to the player's shared
 * action button size.
 */
@Composable
internal fun FullScreenPlayerToolButton(
    iconRes: Int,
    contentDescription: String,
    tint: Color,
    enabled: Boolean,
    onClick: () -> Unit,
    iconSize: Dp,
    modifier: Modifier = Modifier,
    buttonSize: Dp = FullScreenPlayerTokens.actionButtonSize,
) {

    AppIconActionButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        size = buttonSize,
        shape = CircleShape,
        iconTint = tint,
    ) {
        // Disabled icons replace the tint's alpha with a fixed 0.32 rather than scaling it, so a
        // tint at alpha 0.8 shows at 0.8 when enabled and 0.32 when disabled.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize),
            tint = tint.copy(alpha = if (enabled) tint.alpha else 0.32f),
        )
    }
}
