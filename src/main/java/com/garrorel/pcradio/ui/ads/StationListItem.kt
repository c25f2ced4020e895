package com.garrorel.pcradio.ui.ads

import com.garrorel.pcradio.data.dto.StationDto

internal sealed interface StationListItem {
    data class Station(
        val station: StationDto,
        val stationIndex: Int,
        val key: String
    ) : StationListItem

    /**
     * stationIndex is the station the ad follows, so two ads with one slot still differ.
     */
    data class NativeAd(
        val slotId: Int,
        val stationIndex: Int
    ) : StationListItem
}
