/*
 * Adds an optional broadcast-history action to station menus. A launcher provided through
 * LocalStationBroadcastHistoryLauncher receives a StationBroadcastHistoryTarget built by
 * rememberStationBroadcastHistoryAction. That function returns null when there is no launcher or
 * no positive station id, and StationBroadcastHistoryMenuItem then draws nothing.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.R

data class StationBroadcastHistoryTarget(
    val stationId: Int,
    val header: StationInfoSheetHeader,
    val colors: StationInfoBottomSheetColors?
)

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

/**
 * The null default turns the history action off for everything below; because the local is static,
 * replacing its value recomposes the whole subtree under the provider.
 */
val LocalStationBroadcastHistoryLauncher =
    staticCompositionLocalOf<((StationBroadcastHistoryTarget) -> Unit)?> { null }

@Composable
fun StationBroadcastHistoryMenuItem(
    onClick: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    // A null onClick renders no item, so callers can pass the possibly-null action straight
    // through.
    val historyClick = onClick ?: return
    AppActionBottomSheetItem(
        text = stringResource(R.string.station_broadcast_history),
        onClick = remember(historyClick, onDismiss) {
            {
                // The sheet is dismissed before the history launch runs.
                onDismiss()
                historyClick()
            }
        },
        icon = StationBroadcastHistoryIcon,
    )
}

@Composable
fun rememberStationBroadcastHistoryAction(
    stationId: Int?,
    name: String,
    stationLogoUrl: String?,
    colors: StationInfoBottomSheetColors? = null,
): (() -> Unit)? {
    val launchHistory = LocalStationBroadcastHistoryLauncher.current ?: return null
    // An id of 0 or less counts as no station and gives null.
    val activeStationId = stationId?.takeIf { it > 0 } ?: return null
    // The keys keep the returned lambda the same instance until one of the inputs changes.
    return remember(launchHistory, activeStationId, name, stationLogoUrl, colors) {
        {
            launchHistory(
                StationBroadcastHistoryTarget(
                    stationId = activeStationId,
                    header = StationInfoSheetHeader(
                        stationName = name,
                        stationLogoUrl = stationLogoUrl,
                    ),
                    colors = colors,
                ),
            )
        }
    }
}
