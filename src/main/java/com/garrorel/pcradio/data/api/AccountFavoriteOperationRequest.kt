/*
 * One favorites change sent to the server, sent under snake_case JSON keys for id and station.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountFavoriteOperationRequest(
    @SerializedName("operation_id")
    val operationId: String,
    val action: String,
    @SerializedName("station_id")
    val stationId: Int,
)
