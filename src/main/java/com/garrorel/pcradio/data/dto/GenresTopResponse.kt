package com.garrorel.pcradio.data.dto

// === Top Genres ===
data class GenresTopResponse(
    val country: Int,
    val count: Int,
    val results: List<GenreDto>
)
