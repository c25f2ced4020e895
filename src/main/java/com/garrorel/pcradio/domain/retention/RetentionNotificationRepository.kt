/*
 * Persists the state behind retention notifications: the last app-open and listening times, the
 * catalog snapshots to compare against, and which triggers were sent and opened. Every call
 * suspends, and getState returns all of it in one value.
 */
package com.garrorel.pcradio.domain.retention

interface RetentionNotificationRepository {
    suspend fun getState(): RetentionNotificationState

    suspend fun setLastAppOpenAtMs(timestampMs: Long)

    suspend fun setLastListeningAtMs(timestampMs: Long)

    /**
     * Takes the three snapshot fields separately rather than as a RetentionCountryCatalogSnapshot.
     */
    suspend fun updateUserCountryCatalogSnapshot(countryId: Int, stationsCount: Int, recordedAtMs: Long)

    suspend fun replaceFavoriteFilterCatalogSnapshots(snapshots: List<RetentionFavoriteFilterCatalogSnapshot>)

    /**
     * factKey may be null when a send is marked, but it is required when an open is recorded.
     */
    suspend fun markNotificationSent(trigger: RetentionNotificationTrigger, timestampMs: Long, factKey: String?)

    suspend fun recordNotificationOpened(trigger: RetentionNotificationTrigger, factKey: String, openedAtMs: Long)

    /**
     * Takes no arguments, so the implementation chooses which attribution to consume.
     */
    suspend fun consumePendingOpenAttribution(): RetentionNotificationOpenAttribution?
}
