/*
 * Keeps composable lambdas as shared top-level values. They draw a centred progress indicator, an
 * alarm icon with a tint and size passed in by the caller, and a shimmer card placeholder for list
 * items.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.components.StationShimmerCard
import com.garrorel.pcradio.ui.icons.AppIcons

internal val `lambda$1504705252`: @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * The content description is null, so accessibility services treat the icon as decorative.
 */
internal val `lambda$1950233751`: @Composable (Color, Dp) -> Unit = { tint, size ->
    Icon(imageVector = AppIcons.alarm, contentDescription = null, modifier = Modifier.size(size), tint = tint)
}

/**
 * The Int item index is ignored, so every placeholder card looks the same.
 */
internal val `lambda$-960097748`: @Composable LazyItemScope.(Int) -> Unit = {
    StationShimmerCard(modifier = Modifier.fillMaxWidth())
}
