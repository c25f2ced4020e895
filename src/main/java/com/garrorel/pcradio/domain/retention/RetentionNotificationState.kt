package com.garrorel.pcradio.domain.retention

/**
 * Only the country snapshot is nullable.
 */
data class RetentionNotificationState(
    val lastAppOpenAtMs: Long,
    val lastListeningAtMs: Long,
    val lastNotificationSentAtMs: Long,
    val lastSentAtByTrigger: Map<RetentionNotificationTrigger, Long>,
    val lastDeliveredFactByTrigger: Map<RetentionNotificationTrigger, String>,
    val favoriteFilterCatalogSnapshots: Map<String, RetentionFavoriteFilterCatalogSnapshot>,
    val lastCountryCatalogSnapshot: RetentionCountryCatalogSnapshot?
)
