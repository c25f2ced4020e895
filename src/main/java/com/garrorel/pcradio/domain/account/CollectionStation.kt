/*
 * Places a station id at a numeric position.
 */
package com.garrorel.pcradio.domain.account

data class CollectionStation(
    val stationId: Int,
    val position: Long,
)
