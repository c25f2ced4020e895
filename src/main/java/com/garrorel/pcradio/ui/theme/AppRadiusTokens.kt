/*
 * Builds the snackbar shape once from the 12 dp card radius.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape

/** Shapes built from the corner radius tokens. */
object AppRadiusTokens {
    val snackbar = RoundedCornerShape(AppCornerRadiusTokens.card)
}
