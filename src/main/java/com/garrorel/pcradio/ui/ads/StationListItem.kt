package com.garrorel.pcradio.ui.ads

internal sealed interface StationListItem {
    data class Station(
        val station: Any?,
        val stationIndex: Int,
        val key: String
    ) : StationListItem

    /**
     * Identified only by slotId, so two ads with one slot share a key.
     */
    data class NativeAd(
        val slotId: Int
    ) : StationListItem
}
