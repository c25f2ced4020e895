/*
 * Stores the counters and flags behind an in-app review prompt decision in a Preferences
 * DataStore, and exposes them as one state stream. observeState turns every stored snapshot into
 * an InAppReviewPromptState, using zero or false for any missing key. Each suspend writer changes
 * one key inside an edit transaction, so increments read and write the stored value together.
 * Collectors of the flow see each write as a new emission.
 */
package com.garrorel.pcradio.data.review

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey

import com.garrorel.pcradio.domain.review.InAppReviewPromptRepository
import com.garrorel.pcradio.domain.review.InAppReviewPromptState

import java.io.IOException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class InAppReviewPromptRepositoryImpl(
    private val dataStore: DataStore<Preferences>,
) : InAppReviewPromptRepository {

    /**
     * These strings are the stored identifiers; renaming one leaves its old value unread, so that
     * field falls back to its default.
     */
    private val installTimeMsKey = longPreferencesKey("review_install_time_ms")
    private val totalListeningMsKey = longPreferencesKey("review_total_listening_ms")
    private val stationSwitchCountKey = intPreferencesKey("review_station_switch_count")
    private val hasFavoriteActionKey = booleanPreferencesKey("review_has_favorite_action")
    private val lastPromptShownAtMsKey = longPreferencesKey("review_last_prompt_shown_at_ms")
    private val deferredUntilMsKey = longPreferencesKey("review_deferred_until_ms")
    private val hasReviewFlowLaunchedKey = booleanPreferencesKey("review_has_flow_launched")

    override fun observeState(): Flow<InAppReviewPromptState> {
        return dataStore.data
            .catch { error ->
                // Unreadable storage falls back to defaults; other errors propagate
                if (error is IOException) {
                    // Flow.catch completes the stream after handling, so this collector receives
                    // this one default state and then no later writes.
                    emit(emptyPreferences())
                } else {
                    throw error
                }
            }
            .map { preferences ->
                InAppReviewPromptState(
                    installTimeMs = preferences[installTimeMsKey] ?: 0L,
                    totalListeningMs = preferences[totalListeningMsKey] ?: 0L,
                    stationSwitchCount = preferences[stationSwitchCountKey] ?: 0,
                    hasFavoriteAction = preferences[hasFavoriteActionKey] ?: false,
                    lastPromptShownAtMs = preferences[lastPromptShownAtMsKey] ?: 0L,
                    deferredUntilMs = preferences[deferredUntilMsKey] ?: 0L,
                    hasReviewFlowLaunched = preferences[hasReviewFlowLaunchedKey] ?: false,
                )
            }
    }

    override suspend fun setInstallTimeMsIfMissing(installTimeMs: Long) {
        // Non-positive inputs are ignored, and the check inside the edit keeps the first positive
        // value: a call with 2000 after a stored 1000 leaves 1000.
        if (installTimeMs <= 0L) return
        dataStore.edit { preferences ->
            val existing = preferences[installTimeMsKey] ?: 0L
            if (existing <= 0L) {
                preferences[installTimeMsKey] = installTimeMs
            }
        }
    }

    override suspend fun addListeningDurationMs(durationMs: Long) {
        // Skipping zero and negative durations means the total only grows; 30000 added to a stored
        // 60000 gives 90000.
        if (durationMs <= 0L) return
        dataStore.edit { preferences ->
            val current = preferences[totalListeningMsKey] ?: 0L
            preferences[totalListeningMsKey] = current + durationMs
        }
    }

    override suspend fun incrementStationSwitchCount() {
        // The read and the plus-one happen in the same transaction, so two overlapping calls add
        // two.
        dataStore.edit { preferences ->
            val current = preferences[stationSwitchCountKey] ?: 0
            preferences[stationSwitchCountKey] = current + 1
        }
    }

    override suspend fun setHasFavoriteAction() {
        // This only ever writes true; nothing here resets the flag.
        dataStore.edit { preferences ->
            preferences[hasFavoriteActionKey] = true
        }
    }

    override suspend fun setLastPromptShownAtMs(timestampMs: Long) {
        // Non-positive timestamps are dropped, unlike setDeferredUntilMs, which stores any value.
        if (timestampMs <= 0L) return
        dataStore.edit { preferences ->
            preferences[lastPromptShownAtMsKey] = timestampMs
        }
    }

    override suspend fun setDeferredUntilMs(timestampMs: Long) {
        // The value is stored unconditionally, so passing 0 puts the field back to its default.
        dataStore.edit { preferences ->
            preferences[deferredUntilMsKey] = timestampMs
        }
    }

    override suspend fun setReviewFlowLaunched() {
        // Like setHasFavoriteAction, this only ever writes true.
        dataStore.edit { preferences ->
            preferences[hasReviewFlowLaunchedKey] = true
        }
    }
}
