package com.garrorel.pcradio.ui.ads

import com.garrorel.pcradio.data.dto.StationDto

internal sealed interface StationListItem {
    data class Station(
        val station: StationDto,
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
