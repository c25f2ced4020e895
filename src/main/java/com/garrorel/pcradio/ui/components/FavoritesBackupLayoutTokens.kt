/*
 * Caps the favorites backup content at 680 dp wide.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/** Upper bound on the width of the favorites backup content. */
object FavoritesBackupLayoutTokens {
    val contentMaxWidth = 680.dp
}
