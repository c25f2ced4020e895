package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Центрирует primary CTA без дополнительной обёртки. */
fun Modifier.primaryCtaButtonWidth(fractionOfAvailableWidth: Float = 0.85f): Modifier =
    fillMaxWidth()
        .wrapContentWidth(Alignment.CenterHorizontally)
        .fillMaxWidth(fractionOfAvailableWidth)
        .wrapContentWidth(Alignment.CenterHorizontally)
        .widthIn(max = PrimaryCtaButtonTokens.maxWidth)
        .fillMaxWidth()
