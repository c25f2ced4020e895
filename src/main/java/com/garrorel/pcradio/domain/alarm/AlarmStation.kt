/*
 * Station chosen for an alarm, where storageId defaults to the numeric id as text and streams
 * default to an empty list.
 */
package com.garrorel.pcradio.domain.alarm

import com.garrorel.pcradio.domain.player.StationStream

data class AlarmStation(
    val id: Int,
    val storageId: String = id.toString(),
    val name: String,
    val streams: List<StationStream> = emptyList(),
    val logoUrl: String
)
