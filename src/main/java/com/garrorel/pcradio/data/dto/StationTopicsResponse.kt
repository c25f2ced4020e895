/*
 * Wraps one page of topics, with the same count, next and previous fields.
 */
package com.garrorel.pcradio.data.dto

data class StationTopicsResponse(
    val count: Int = 0,
    val next: String? = null,
    val previous: String? = null,
    val results: List<StationTopicDto> = emptyList()
)
