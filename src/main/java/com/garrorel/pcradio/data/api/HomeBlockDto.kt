/*
 * One home feed block with its type, scope, has_more flag and stations, named as in the JSON.
 */
package com.garrorel.pcradio.data.api

import com.garrorel.pcradio.data.dto.StationDto

data class HomeBlockDto(
    val type: String,
    val scope: String,
    val has_more: Boolean,
    val stations: List<StationDto> = emptyList()
)
