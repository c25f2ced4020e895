package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@Composable
fun CarInlineUtilityButton(
    iconRes: Int,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    selected: Boolean = false,
    iconSize: androidx.compose.ui.unit.Dp = CarModeTokens.inlineUtilityIconSize
) {
    val shape = CircleShape
    // The click modifier gets !loading, so it receives false whenever the spinner is shown.
    Box(
        modifier = modifier.size(CarModeTokens.inlineUtilityButtonSize)
            .carModeButtonChrome(shape, selected)
            .semantics { this.selected = selected }
            .carModeTvRemoteClick(onClick, shape, !loading),
        contentAlignment = Alignment.Center
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Selection changes only the icon tint.
            val iconColor = if (selected) carModeSelectedContentColor else carModeIconColor
            Icon(
                painter = painterResource(iconRes),
                contentDescription = contentDescription,
                modifier = Modifier.size(iconSize),
                tint = iconColor
            )
            if (loading) {
                // Drawn after the icon, so the spinner sits on top of it. It is 10dp smaller than
                // the button so it stays inside the circular chrome.
                CircularProgressIndicator(
                    modifier = Modifier.size(CarModeTokens.inlineUtilityButtonSize - 10.dp),
                    color = carModeStationCardFavoriteColor.copy(alpha = 0.72f),
                    strokeWidth = 3.dp
                )
            }
        }
    }
}

@Composable
fun CarModeContentLayout(
    modifier: Modifier = Modifier,
    stations: @Composable () -> Unit,
    controls: @Composable (Boolean, () -> Unit) -> Unit
) {
    // rememberSaveable keeps the expanded flag across configuration changes and process
    // recreation. It starts collapsed, so stations are not composed until the toggle runs.
    var contentExpanded by rememberSaveable { mutableStateOf(false) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(CarModeTokens.stationPanelSpacing, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Controls get the current flag and a toggle. They come first, so stations always appear
        // below them.
        controls(contentExpanded) { contentExpanded = !contentExpanded }
        if (contentExpanded) stations()
    }
}
