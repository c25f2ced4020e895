/*
 * Corner shape for genre artwork, built once and shared by every use.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object GenreArtworkTokens {
    /** Fixed 8 dp radius, not a theme token, so theme radius changes don't apply here. */
    val shape = RoundedCornerShape(8.dp)
}
