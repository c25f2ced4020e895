/*
 * Holds the outcome of a legacy favorites migration: a status and three counts that default to
 * zero.
 */
package com.garrorel.pcradio.data.migration

data class LegacyFavoritesMigrationSummary(
    val status: LegacyFavoritesMigrationStatus,
    val legacyFavoritesCount: Int = 0,
    val migratedFavoritesCount: Int = 0,
    val skippedFavoritesCount: Int = 0,
)
