package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

object RootContentInsetsTokens {
    val bottomScrollClearance = 16.dp
}
