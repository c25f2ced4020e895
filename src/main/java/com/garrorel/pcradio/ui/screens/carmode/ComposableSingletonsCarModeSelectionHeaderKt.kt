package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons

/** Back arrow icon. */
internal val backArrowIcon: @Composable () -> Unit = {
    Icon(
        AppIcons.arrowLeft,
        stringResource(R.string.action_back),
        Modifier.size(CarModeFloatingBackButtonTokens.iconSize),
        carModeIconColor
    )
}

/** Scroll-to-top icon. */
internal val scrollToTopIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.drawable.ui_icon_arrow_up_24),
        stringResource(R.string.action_scroll_to_top),
        Modifier.size(CarModeFloatingBackButtonTokens.iconSize),
        carModeIconColor
    )
}
