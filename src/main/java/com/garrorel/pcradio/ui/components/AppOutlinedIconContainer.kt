/*
 * Draws caller content centered inside a circular outline that uses the app's card border stroke.
 * The caller's modifier sets the circle's size, and content runs in a BoxScope, so it can use
 * BoxScope modifiers.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.garrorel.pcradio.ui.theme.appCardBorderStroke

@Composable
fun AppOutlinedIconContainer(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // The transparent fill leaves only the border visible, and contentColor tints any icons or
    // text inside.
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = Color.Transparent,
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        border = appCardBorderStroke()
    ) {
        Box(contentAlignment = Alignment.Center) {
            content()
        }
    }
}
