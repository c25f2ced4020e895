/*
 * Server reply to favorites calls. It carries the current station ids, a revision number and the
 * cursor that the next sync request sends as its base.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

/**
 * The three per-operation result lists default to empty when the object is constructed in Kotlin.
 */
data class AccountFavoritesResponse(
    val status: String,
    val revision: Long,
    @SerializedName("sync_cursor")
    val syncCursor: String,
    @SerializedName("station_ids")
    val stationIds: List<Int>,
    @SerializedName("applied_operation_ids")
    val appliedOperationIds: List<String> = emptyList(),
    @SerializedName("duplicate_operation_ids")
    val duplicateOperationIds: List<String> = emptyList(),
    @SerializedName("invalid_station_ids")
    val invalidStationIds: List<Int> = emptyList(),
)
