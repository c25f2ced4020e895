/*
 * Wraps one page of a topic's stations in results, alongside count, next/previous references, the
 * topic itself and the ordering.
 */
package com.garrorel.pcradio.data.dto

data class StationTopicStationsResponse(
    val count: Int = 0,
    val next: String? = null,
    val previous: String? = null,
    val results: List<StationDto> = emptyList(),
    val topic: StationTopicDto? = null,
    val ordering: String? = null
)
