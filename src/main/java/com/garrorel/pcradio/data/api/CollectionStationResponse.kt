/*
 * Turns a server collection entry into the domain CollectionStation, rejecting bad values first.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName
import com.garrorel.pcradio.domain.account.CollectionStation

data class CollectionStationResponse(
    @SerializedName("station_id") val stationId: Int,
    val position: Long
) {
    fun toStation(): CollectionStation {
        require(stationId > 0)
        // Position must fit a non-negative Int, so 2147483648 fails; require throws
        // IllegalArgumentException.
        require(position in 0..Int.MAX_VALUE.toLong())
        return CollectionStation(stationId, position)
    }
}
