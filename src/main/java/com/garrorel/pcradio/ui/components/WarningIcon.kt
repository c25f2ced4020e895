/*
 * Provides the warning icon as a composable lambda that draws a vector drawable at a size and tint
 * the caller chooses.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.R

/**
 * A null contentDescription marks the icon as decorative, so accessibility services skip it.
 */
val WarningIcon: @Composable (Color, Dp) -> Unit = { tint, size ->
    Icon(
        painter = painterResource(id = R.drawable.ui_icon_warning_24),
        contentDescription = null,
        modifier = Modifier.size(size),
        tint = tint
    )
}
