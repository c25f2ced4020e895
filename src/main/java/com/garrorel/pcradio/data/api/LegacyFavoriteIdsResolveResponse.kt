/*
 * Holds the server's answer to resolving legacy favorite station ids, with snake_case JSON keys
 * mapped onto camelCase properties through Gson's SerializedName.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so any key missing from the JSON stays null and callers must
 * null-check each count and list before use.
 */
data class LegacyFavoriteIdsResolveResponse(
    val status: String? = null,
    @SerializedName("resolved_count") val resolvedCount: Int? = null,
    @SerializedName("missing_count") val missingCount: Int? = null,
    @SerializedName("ambiguous_count") val ambiguousCount: Int? = null,
    @SerializedName("resolved_station_ids") val resolvedStationIds: List<Int>? = null,
    @SerializedName("published_station_ids") val publishedStationIds: List<Int>? = null,
    @SerializedName("unpublished_station_ids") val unpublishedStationIds: List<Int>? = null,
    @SerializedName("missing_legacy_station_ids") val missingLegacyStationIds: List<Int>? = null,
    @SerializedName("missing_legacy_ids") val missingLegacyIds: List<Int>? = null,
    @SerializedName("ambiguous_legacy_station_ids") val ambiguousLegacyStationIds: List<Int>? = null,
    val mapping: List<LegacyFavoriteIdsResolveMappingItem>? = null,
)
