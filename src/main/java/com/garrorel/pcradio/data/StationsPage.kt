/*
 * Bundles a page of station records with a count, an optional topic and a nullable next-page flag.
 */
package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.StationTopicDto

data class StationsPage(
    val stations: List<StationDto>,
    val count: Int,
    val topic: StationTopicDto? = null,
    val hasNext: Boolean? = null,
)
