/*
 * Stores permission-prompt state and an app session counter in a Preferences DataStore. The state
 * covers whether notification permission is blocked, whether the initial request and a fast
 * playback-notification request have happened, and whether the banner was dismissed. A key that
 * was never written reads as false, or 0 for the counter. Observe methods return live flows, the
 * is/get methods read one snapshot with first(), and the setters and the increment write through
 * edit.
 */
package com.garrorel.pcradio.data.permissions

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import com.garrorel.pcradio.domain.permissions.PermissionsPromptRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class PermissionsPromptRepositoryImpl(
    private val dataStore: DataStore<Preferences>,
) : PermissionsPromptRepository {
    /**
     * These key strings are the names stored on disk, so renaming one leaves values already saved
     * under the old name unread.
     */
    private val notificationPermissionBlockedKey =
        booleanPreferencesKey("notification_permission_blocked")
    private val initialRequestCompletedKey =
        booleanPreferencesKey("initial_permissions_request_completed")
    private val bannerDismissedKey =
        booleanPreferencesKey("permissions_banner_dismissed")
    private val playbackNotificationPermissionFastRequestShownKey =
        booleanPreferencesKey("playback_notification_permission_fast_request_shown")
    private val appSessionCountKey =
        intPreferencesKey("app_session_count")

    /**
     * This re-emits whenever any key in the store changes, not only this one, so collectors can
     * receive the same value repeatedly.
     */
    override fun observePermissionsBannerDismissed(): Flow<Boolean> = dataStore.data.map { preferences ->
        preferences[bannerDismissedKey] ?: false
    }

    /**
     * first() suspends until the store delivers its current contents and then stops collecting.
     */
    override suspend fun isInitialPermissionsRequestCompleted(): Boolean = dataStore.data.map { preferences ->
        preferences[initialRequestCompletedKey] ?: false
    }.first()

    override suspend fun isNotificationPermissionBlocked(): Boolean = dataStore.data.map { preferences ->
        preferences[notificationPermissionBlockedKey] ?: false
    }.first()

    override suspend fun isPlaybackNotificationPermissionFastRequestShown(): Boolean =
        dataStore.data.map { preferences ->
            preferences[playbackNotificationPermissionFastRequestShownKey] ?: false
        }.first()

    override fun observeAppSessionCount(): Flow<Int> = dataStore.data.map { preferences ->
        preferences[appSessionCountKey] ?: 0
    }

    /**
     * Reusing the observed flow keeps the 0 default in one place.
     */
    override suspend fun getAppSessionCount(): Int = observeAppSessionCount().first()

    override suspend fun incrementAppSessionCount() {
        // The read and the write share one edit transaction, so concurrent calls are not lost: two
        // increments starting from 3 end at 5.
        dataStore.edit { preferences ->
            val currentCount = preferences[appSessionCountKey] ?: 0
            preferences[appSessionCountKey] = currentCount + 1
        }
    }

    /**
     * This overwrites unconditionally, so passing false resets the flag.
     */
    override suspend fun setInitialPermissionsRequestCompleted(isCompleted: Boolean) {
        dataStore.edit { preferences ->
            preferences[initialRequestCompletedKey] = isCompleted
        }
    }

    override suspend fun setNotificationPermissionBlocked(isBlocked: Boolean) {
        dataStore.edit { preferences ->
            preferences[notificationPermissionBlockedKey] = isBlocked
        }
    }

    override suspend fun setPlaybackNotificationPermissionFastRequestShown(isShown: Boolean) {
        dataStore.edit { preferences ->
            preferences[playbackNotificationPermissionFastRequestShownKey] = isShown
        }
    }
}
