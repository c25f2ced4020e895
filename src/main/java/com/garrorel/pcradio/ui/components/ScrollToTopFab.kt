package com.garrorel.pcradio.ui.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

/**
 * This string is the only label screen readers get for the scroll-to-top icon.
 */
val ScrollToTopIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ui_icon_arrow_up_24),
        contentDescription = stringResource(R.string.action_scroll_to_top)
    )
}
