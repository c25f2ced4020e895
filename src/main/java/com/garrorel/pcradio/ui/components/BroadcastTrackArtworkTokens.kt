/*
 * Sizes the broadcast track artwork placeholder icon from the sheet list icon token, so the two
 * stay equal.
 */
package com.garrorel.pcradio.ui.components


object BroadcastTrackArtworkTokens {
    /** Matches the 20 dp leading icon size of sheet list rows. */
    val placeholderIconSize = BottomSheetListTokens.leadingIconSize
}
