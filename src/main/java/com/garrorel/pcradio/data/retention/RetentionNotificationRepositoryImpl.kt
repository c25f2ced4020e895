/*
 * Stores retention-notification bookkeeping in a Preferences DataStore and rebuilds it into one
 * RetentionNotificationState. Each writer runs a single edit transaction. The values written are
 * timestamps, a country catalog snapshot, per-trigger send times and fact keys, and favorite
 * filter snapshots kept as one Gson JSON string. Reads go through observeState, which maps every
 * store emission through buildState; getState takes only its first value. An open is parked by
 * recordNotificationOpened as three pending keys, and consumePendingOpenAttribution later reads
 * them once and clears them, so it returns null unless a valid open was recorded first.
 */
package com.garrorel.pcradio.data.retention

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrorel.pcradio.domain.retention.RetentionCountryCatalogSnapshot
import com.garrorel.pcradio.domain.retention.RetentionFavoriteFilterCatalogSnapshot
import com.garrorel.pcradio.domain.retention.RetentionNotificationOpenAttribution
import com.garrorel.pcradio.domain.retention.RetentionNotificationRepository
import com.garrorel.pcradio.domain.retention.RetentionNotificationState
import com.garrorel.pcradio.domain.retention.RetentionNotificationTrigger
import java.io.IOException
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class RetentionNotificationRepositoryImpl(
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson = Gson()
) : RetentionNotificationRepository {
    /**
     * The key name strings are the persisted format, so renaming one leaves values already stored
     * under the old name unread.
     */
    object Keys {
        val lastListeningAtMs = longPreferencesKey("retention_last_listening_at_ms")
        val lastAppOpenAtMs = longPreferencesKey("retention_last_app_open_at_ms")
        val lastNotificationSentAtMs = longPreferencesKey("retention_last_notification_sent_at_ms")
        val countrySnapshotCountryId = intPreferencesKey("retention_country_snapshot_country_id")
        val countrySnapshotStationsCount = intPreferencesKey("retention_country_snapshot_stations_count")
        val countrySnapshotRecordedAtMs = longPreferencesKey("retention_country_snapshot_recorded_at_ms")
        val favoriteFilterSnapshotsJson = stringPreferencesKey("retention_favorite_filter_snapshots_json")
        val pendingOpenTriggerStorageKey = stringPreferencesKey("retention_pending_open_trigger")
        val pendingOpenFactKey = stringPreferencesKey("retention_pending_open_fact_key")
        val pendingOpenOpenedAtMs = longPreferencesKey("retention_pending_open_opened_at_ms")

        /**
         * Keys are built per call from storageKey; for example, storageKey "x" gives
         * "retention_last_sent_x_at_ms". Two triggers with the same storageKey would share one
         * entry.
         */
        fun lastSentAtForTrigger(trigger: RetentionNotificationTrigger) = longPreferencesKey(
            "retention_last_sent_${trigger.storageKey}_at_ms"
        )

        fun lastFactForTrigger(trigger: RetentionNotificationTrigger) = stringPreferencesKey(
            "retention_last_fact_${trigger.storageKey}"
        )
    }

    /**
     * Passing this parameterized Type keeps Gson from losing the element type to erasure, so list
     * elements are read as RetentionFavoriteFilterCatalogSnapshot rather than generic maps.
     */
    private val favoriteFilterSnapshotsListType: Type = TypeToken.getParameterized(
        List::class.java,
        RetentionFavoriteFilterCatalogSnapshot::class.java
    ).type

    /**
     * Emits a complete, freshly built state on every store change, not a diff.
     */
    fun observeState(): Flow<RetentionNotificationState> =
        dataStore.data
            .catch { throwable ->
                // An unreadable store is treated as empty; other errors propagate.
                if (throwable is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw throwable
                }
            }
            .map { preferences -> buildState(preferences) }

    override suspend fun getState(): RetentionNotificationState = observeState().first()

    override suspend fun consumePendingOpenAttribution(): RetentionNotificationOpenAttribution? {
        var attribution: RetentionNotificationOpenAttribution? = null
        // The read and the clear happen in one edit transaction, so two concurrent callers cannot
        // both receive the same pending open.
        dataStore.edit { mutablePreferences ->
            val storageKey = mutablePreferences[Keys.pendingOpenTriggerStorageKey].orEmpty().trim()
            val factKey = mutablePreferences[Keys.pendingOpenFactKey].orEmpty().trim()
            val openedAtMs = mutablePreferences[Keys.pendingOpenOpenedAtMs] ?: 0L
            val trigger = RetentionNotificationTrigger.fromStorageKey(storageKey)
            // The result stays null if the stored trigger key does not resolve, the fact key is
            // blank, or the time is not positive.
            if (trigger != null && factKey.isNotEmpty() && openedAtMs > 0L) {
                attribution = RetentionNotificationOpenAttribution(
                    trigger = trigger,
                    factKey = factKey,
                    openedAtMs = openedAtMs
                )
            }
            // The pending keys are removed even when validation failed, so an incomplete or
            // unrecognized pending open is discarded rather than retried.
            mutablePreferences.remove(Keys.pendingOpenTriggerStorageKey)
            mutablePreferences.remove(Keys.pendingOpenFactKey)
            mutablePreferences.remove(Keys.pendingOpenOpenedAtMs)
        }
        return attribution
    }

    override suspend fun setLastListeningAtMs(timestampMs: Long) {
        if (timestampMs <= 0L) return
        dataStore.edit { mutablePreferences ->
            val current = mutablePreferences[Keys.lastListeningAtMs] ?: 0L
            // Keeps the value monotonic: with 5000 stored, a call with 3000 leaves 5000, while
            // 7000 replaces it.
            mutablePreferences[Keys.lastListeningAtMs] = maxOf(current, timestampMs)
        }
    }

    override suspend fun setLastAppOpenAtMs(timestampMs: Long) {
        if (timestampMs <= 0L) return
        // Unlike lastListeningAtMs, this overwrites, so an older timestamp can move the value
        // back.
        dataStore.edit { mutablePreferences ->
            mutablePreferences[Keys.lastAppOpenAtMs] = timestampMs
        }
    }

    override suspend fun updateUserCountryCatalogSnapshot(
        countryId: Int,
        stationsCount: Int,
        recordedAtMs: Long
    ) {
        // A stationsCount of zero is accepted; only a negative count, a non-positive id or a
        // non-positive time skips the write.
        if (countryId <= 0 || stationsCount < 0 || recordedAtMs <= 0L) return
        dataStore.edit { mutablePreferences ->
            mutablePreferences[Keys.countrySnapshotCountryId] = countryId
            mutablePreferences[Keys.countrySnapshotStationsCount] = stationsCount
            mutablePreferences[Keys.countrySnapshotRecordedAtMs] = recordedAtMs
        }
    }

    override suspend fun recordNotificationOpened(
        trigger: RetentionNotificationTrigger,
        factKey: String,
        openedAtMs: Long
    ) {
        val normalizedFactKey = factKey.trim()
        if (openedAtMs <= 0L || normalizedFactKey.isEmpty()) return
        // Overwrites any earlier pending open, so only the most recent one survives until it is
        // consumed.
        dataStore.edit { mutablePreferences ->
            mutablePreferences[Keys.pendingOpenTriggerStorageKey] = trigger.storageKey
            mutablePreferences[Keys.pendingOpenFactKey] = normalizedFactKey
            mutablePreferences[Keys.pendingOpenOpenedAtMs] = openedAtMs
        }
    }

    override suspend fun markNotificationSent(
        trigger: RetentionNotificationTrigger,
        timestampMs: Long,
        factKey: String?
    ) {
        if (timestampMs <= 0L) return
        dataStore.edit { mutablePreferences ->
            mutablePreferences[Keys.lastNotificationSentAtMs] = timestampMs
            mutablePreferences[Keys.lastSentAtForTrigger(trigger)] = timestampMs
            val normalizedFactKey = factKey.orEmpty().trim()
            if (normalizedFactKey.isNotEmpty()) {
                mutablePreferences[Keys.lastFactForTrigger(trigger)] = normalizedFactKey
            } else {
                // Clearing on a blank fact stops a fact from an earlier send being paired with
                // this newer send time.
                mutablePreferences.remove(Keys.lastFactForTrigger(trigger))
            }
        }
    }

    override suspend fun replaceFavoriteFilterCatalogSnapshots(
        snapshots: List<RetentionFavoriteFilterCatalogSnapshot>
    ) {
        // Replaces the whole list; an empty list is written as "[]", which decodes back to an
        // empty list.
        dataStore.edit { mutablePreferences ->
            mutablePreferences[Keys.favoriteFilterSnapshotsJson] = gson.toJson(
                snapshots,
                favoriteFilterSnapshotsListType
            )
        }
    }

    fun buildState(preferences: Preferences): RetentionNotificationState {
        // Missing keys fall back to 0 or 0L, and those zero values are also what the country check
        // below rejects.
        val countrySnapshotCountryId = preferences[Keys.countrySnapshotCountryId] ?: 0
        val countrySnapshotStationsCount = preferences[Keys.countrySnapshotStationsCount] ?: 0
        val countrySnapshotRecordedAtMs = preferences[Keys.countrySnapshotRecordedAtMs] ?: 0L
        val favoriteFilterSnapshots = decodeFavoriteFilterSnapshots(
            preferences[Keys.favoriteFilterSnapshotsJson]
        )
        return RetentionNotificationState(
            lastAppOpenAtMs = preferences[Keys.lastAppOpenAtMs] ?: 0L,
            lastListeningAtMs = preferences[Keys.lastListeningAtMs] ?: 0L,
            lastNotificationSentAtMs = preferences[Keys.lastNotificationSentAtMs] ?: 0L,
            lastSentAtByTrigger = RetentionNotificationTrigger.entries.associateWith { trigger ->
                preferences[Keys.lastSentAtForTrigger(trigger)] ?: 0L
            },
            lastDeliveredFactByTrigger = RetentionNotificationTrigger.entries.mapNotNull { trigger ->
                preferences[Keys.lastFactForTrigger(trigger)]
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { factKey -> trigger to factKey }
            }.toMap(),
            favoriteFilterCatalogSnapshots = favoriteFilterSnapshots.associateBy { it.key },
            lastCountryCatalogSnapshot = if (countrySnapshotCountryId > 0 && countrySnapshotRecordedAtMs > 0L) {
                RetentionCountryCatalogSnapshot(
                    countryId = countrySnapshotCountryId,
                    stationsCount = countrySnapshotStationsCount,
                    recordedAtMs = countrySnapshotRecordedAtMs
                )
            } else {
                null
            }
        )
    }

    fun decodeFavoriteFilterSnapshots(json: String?): List<RetentionFavoriteFilterCatalogSnapshot> {
        // A null or blank value yields an empty list without invoking Gson.
        if (json.isNullOrBlank()) return emptyList()
        // Malformed JSON yields an empty list instead of throwing, so a corrupt value cannot fail
        // buildState and with it observeState. orEmpty covers a null result from Gson.
        return runCatching {
            gson.fromJson<List<RetentionFavoriteFilterCatalogSnapshot>>(
                json,
                favoriteFilterSnapshotsListType
            ).orEmpty()
        }.getOrDefault(emptyList())
    }
}
