package com.garrorel.pcradio.domain.retention

/**
 * Immutable record of a country's station count at recordedAtMs. Equality needs all three fields
 * equal, so two snapshots of the same country taken at different times differ.
 */
data class RetentionCountryCatalogSnapshot(
    val countryId: Int,
    val stationsCount: Int,
    val recordedAtMs: Long
)
