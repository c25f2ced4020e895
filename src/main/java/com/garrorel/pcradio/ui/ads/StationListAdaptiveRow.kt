package com.garrorel.pcradio.ui.ads

internal sealed interface StationListAdaptiveRow {
    val key: String
    val contentType: StationListContentType

    data class StationPair(
        val first: StationListItem.Station,
        val second: StationListItem.Station?
    ) : StationListAdaptiveRow {
        /**
         * Pair rows are prefixed and join both station keys, so a half-filled row and a full pair
         * get different keys.
         */
        override val key =
            if (second == null) {
                "station_row_${first.key}"
            } else {
                "station_row_${first.key}_${second.key}"
            }
        override val contentType = StationListContentType.StationPair
    }

    data class Single(
        val item: StationListItem
    ) : StationListAdaptiveRow {
        /**
         * A single station reuses its own key without the pair prefix. Native ads are keyed by
         * slot and by the station they follow, so a slot id met twice gives two keys.
         */
        override val key = when (item) {
            is StationListItem.Station -> item.key
            is StationListItem.NativeAd -> "native_ad_${item.slotId}_${item.stationIndex}"
        }

        override val contentType = when (item) {
            is StationListItem.Station -> StationListContentType.StationSingle
            is StationListItem.NativeAd -> StationListContentType.NativeAd
        }
    }
}
