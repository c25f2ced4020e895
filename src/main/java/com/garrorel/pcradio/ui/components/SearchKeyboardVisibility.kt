/*
 * Reports whether the soft keyboard is open by testing the bottom IME inset inside remembered
 * derived state, with the inset read in pixels through the current density.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity

/**
 * Returns true while the bottom of the given IME insets is above zero. Only the bottom edge is
 * checked.
 */
@Composable
fun rememberSearchKeyboardVisible(ime: WindowInsets = WindowInsets.ime): Boolean {
    // Density is also a remember key, so a density change rebuilds the derived state.
    val density = LocalDensity.current
    // Derived state makes readers recompose only when the boolean flips, not on every inset
    // change while the keyboard animates.
    val visible by remember(ime, density) { derivedStateOf { ime.getBottom(density) > 0 } }
    return visible
}
