package com.garrorel.pcradio.data.dto

// === Languages ===
data class LanguageDto(
    val id: Int,
    val name: String,
    val code: String?,
    val stations_count: Int
)
