/*
 * Record pairing a deleted station id with its revision number.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class CollectionDeletedStationResponse(
    @SerializedName("station_id") val stationId: Int,
    val revision: Long,
)
