/*
 * Holds the one width token of the app's action bottom sheet.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object AppActionBottomSheetTokens {
    /** TvActionsWidth is a fixed 180 dp and does not depend on screen size. */
    val tvActionsWidth = 180.dp
}
