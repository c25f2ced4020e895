/*
 * Holds the single top padding that the search screen puts above its search bar.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object StationsSearchLayoutTokens {
    /** Reuses the app-wide screen top padding. It is read once, when this class is initialized. */
    val topContentPadding = AppSpacingTokens.screenTopPadding
}
