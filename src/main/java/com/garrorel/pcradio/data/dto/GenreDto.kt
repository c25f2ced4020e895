package com.garrorel.pcradio.data.dto

// === Genres ===
data class GenreDto(
    val id: Int,
    val name: String,
    val parent: Int?,                   // ID родителя или null
    val parent_name: String? = null,    // Название родителя
    val stations_count: Int? = null,
    val image_url: String? = null
)
