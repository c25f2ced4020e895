/*
 * Request body carrying three nullable id lists under different JSON keys, plus a required
 * migration_version string.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class LegacyFavoriteIdsResolveRequest(
    @SerializedName("legacy_station_ids") val legacyStationIds: List<Int>? = null,
    @SerializedName("legacy_ids") val legacyIds: List<Int>? = null,
    @SerializedName("ids") val ids: List<Int>? = null,
    @SerializedName("migration_version") val migrationVersion: String
)
