/*
 * Supplies the empty-state message colour and text style from MaterialTheme rather than fixed
 * values. Nothing is cached, so each read is a fresh theme lookup.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** Empty-state styling read from MaterialTheme. Both getters must be called inside composition. */
object AppEmptyStateTokens {
    /** Read from the current colour scheme on each call, so the value follows theme changes. */
    val messageColor: Color
        @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant

    /** Returns the theme's bodyMedium style without changes. */
    val messageTextStyle: TextStyle
        @Composable get() = MaterialTheme.typography.bodyMedium
}
