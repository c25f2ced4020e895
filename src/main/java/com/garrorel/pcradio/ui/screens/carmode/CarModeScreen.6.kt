package com.garrorel.pcradio.ui.screens.carmode

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Round primary control of the car mode screen: shows the vector icon, or else the
// drawable icon, and a loader ring on top while showLoader is set.
@Composable
fun CarPrimaryControlButton(
    @DrawableRes iconRes: Int? = null,
    imageVector: ImageVector? = null,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonSize: Dp,
    enabled: Boolean = true,
    selected: Boolean = false,
    showLoader: Boolean = false,
) {
    val shape = CircleShape
    // Clicks are off while the loader shows, so repeated taps cannot fire onClick during loading;
    // the icon still keeps its full tint then.
    Box(
        modifier = modifier
            .size(buttonSize)
            .carModeButtonChrome(shape = shape, selected = selected)
            .carModeTvRemoteClick(onClick = onClick, shape = shape, enabled = enabled && !showLoader),
        contentAlignment = Alignment.Center
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Only enabled dims the icon, to 0.32 alpha; showLoader does not.
            val tint = if (selected) {
                carModeSelectedContentColor.copy(alpha = if (enabled) 1f else 0.32f)
            } else {
                carModeIconColor.copy(alpha = if (enabled) 1f else 0.32f)
            }
            // When both icons are given, imageVector wins; with neither, only the loader (if any)
            // is drawn.
            if (imageVector != null) {
            Icon(
                imageVector = imageVector,
                contentDescription = contentDescription,
                modifier = Modifier.size(
                    if (buttonSize > CarModeTokens.secondaryControlSize) {
                        CarModeTokens.primaryControlIconSize
                    } else {
                        CarModeTokens.secondaryControlIconSize
                    }
                ),
                tint = tint
            )
            } else if (iconRes != null) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = contentDescription,
                modifier = Modifier.size(
                    if (buttonSize > CarModeTokens.secondaryControlSize) {
                        CarModeTokens.primaryControlIconSize
                    } else {
                        CarModeTokens.secondaryControlIconSize
                    }
                ),
                tint = tint
            )
            }
            // Drawn after the icon so the ring sits on top; a 72.dp button gives a 64.dp ring,
            // 4.dp inset on each side.
            if (showLoader) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(buttonSize - 8.dp)
                        .testTag("car_mode_primary_play_pause_loader"),
                    color = carModeStationCardFavoriteColor.copy(alpha = 0.72f),
                    strokeWidth = 4.dp
                )
            }
        }
    }
}
