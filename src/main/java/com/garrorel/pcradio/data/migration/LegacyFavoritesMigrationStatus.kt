/*
 * Lists the possible outcomes of a legacy favourites migration run, including partial completion
 * and failure.
 */
package com.garrorel.pcradio.data.migration

enum class LegacyFavoritesMigrationStatus {
    ALREADY_DONE,
    NO_LEGACY_DATABASES,
    ALREADY_HAS_FAVORITES,
    NO_LEGACY_FAVORITES,
    COMPLETED,
    PARTIALLY_COMPLETED,
    FAILED,
}
