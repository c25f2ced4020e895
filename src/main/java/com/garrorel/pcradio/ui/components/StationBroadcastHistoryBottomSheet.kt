package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.R

/**
 * Tint and size come from the caller. The test tag is how UI tests find this icon, so renaming it
 * breaks them.
 */
val StationBroadcastHistoryIcon: @Composable (Color, Dp) -> Unit = { tint, size ->
    Icon(
        painter = painterResource(id = R.drawable.ui_icon_broadcast_history_24),
        contentDescription = null,
        modifier = Modifier
            .size(size)
            .testTag("station_broadcast_menu_icon"),
        tint = tint
    )
}
