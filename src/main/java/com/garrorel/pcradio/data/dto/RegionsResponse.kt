package com.garrorel.pcradio.data.dto

// Ответ от API
data class RegionsResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<RegionDto>
)
