package com.garrorel.pcradio.domain.retention

/**
 * Only the country snapshot is nullable; the star-projected maps leave readers to cast entries.
 */
data class RetentionNotificationState(
    val lastAppOpenAtMs: Long,
    val lastListeningAtMs: Long,
    val lastNotificationSentAtMs: Long,
    val lastSentAtByTrigger: Map<*, *>,
    val lastDeliveredFactByTrigger: Map<*, *>,
    val favoriteFilterCatalogSnapshots: Map<*, *>,
    val lastCountryCatalogSnapshot: RetentionCountryCatalogSnapshot?
)
