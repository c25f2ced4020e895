package com.garrorel.pcradio.domain.alarm

/**
 * storageId defaults to the id as text, e.g. 42 becomes "42".
 */
data class AlarmStation(
    val id: Int,
    val storageId: String = id.toString(),
    val name: String,
    val streams: List<String> = emptyList(),
    val logoUrl: String
)
