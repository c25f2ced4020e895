package com.garrorel.pcradio.ui.components

/**
 * Data class, so equality and copy cover all three fields.
 */
data class StationBroadcastHistoryTarget(
    val stationId: Int,
    val header: StationInfoSheetHeader,
    val colors: StationInfoBottomSheetColors?
)
