/*
 * Pairs a legacy_station_id with a station_id and match_status string; each field is nullable,
 * defaulting to null.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class LegacyFavoriteIdsResolveMappingItem(
    @SerializedName("legacy_station_id") val legacyStationId: Int? = null,
    @SerializedName("station_id") val stationId: Int? = null,
    @SerializedName("match_status") val matchStatus: String? = null
)
