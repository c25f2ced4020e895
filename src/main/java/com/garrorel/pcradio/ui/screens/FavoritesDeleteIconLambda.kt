/*
 * Defines a shared composable that draws the delete drawable as an icon, with its tint and square
 * size chosen by the caller.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.R

/**
 * contentDescription is null, so accessibility services treat the icon as decorative.
 */
internal val FavoritesDeleteIconLambda: @Composable (Color, Dp) -> Unit =
    { tint, size ->
        Icon(
            painter = painterResource(R.drawable.ui_icon_delete_24),
            contentDescription = null,
            modifier = Modifier.size(size),
            tint = tint
        )
    }
