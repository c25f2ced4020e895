/*
 * Bundles an optional decision with catalog snapshots to persist; each field defaults to null, so
 * callers set only what applies.
 */
package com.garrorel.pcradio.domain.retention

data class RetentionNotificationEvaluation(
    val decision: RetentionNotificationDecision? = null,
    val countrySnapshotToPersist: RetentionCountryCatalogSnapshot? = null,
    val favoriteFilterSnapshotsToPersist: List<RetentionFavoriteFilterCatalogSnapshot>? = null
)
