package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** The top padding is copied from the shared screen top padding when this class initialises. */
object HistoryScreenTokens {
    val topContentPadding = AppSpacingTokens.screenTopPadding
}
