/*
 * Sets the minimum height of the filter sheet's primary action button.
 */
package com.garrorel.pcradio.ui.components


object FilterSheetActionTokens {
    /** Tracks the app-wide minimum touch target, so the primary button follows any change to it. */
    val primaryButtonMinHeight = AppInteractionTokens.minTouchTargetSize
}
