/*
 * Keeps the app version code whose release notes have been acknowledged, stored as one integer in
 * a Preferences DataStore. Readers observe it as a flow that holds null until either write method
 * stores a value. initializeVersionCodeIfAbsent sets it only when it is empty, while
 * acknowledgeVersionCode only ever raises it.
 */
package com.garrorel.pcradio.data.whatsnew

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import com.garrorel.pcradio.domain.whatsnew.WhatsNewReadStateRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class WhatsNewReadStateRepositoryImpl(
    private val dataStore: DataStore<Preferences>
) : WhatsNewReadStateRepository {

    override fun observeAcknowledgedVersionCode(): Flow<Int?> =
        dataStore.data.map { preferences -> preferences[acknowledgedVersionCodeKey] }

    override suspend fun initializeVersionCodeIfAbsent(initialVersionCode: Int) {
        // The null check runs inside edit, so the read and the write happen in one DataStore
        // transaction.
        dataStore.edit { preferences ->
            if (preferences[acknowledgedVersionCodeKey] == null) {
                preferences[acknowledgedVersionCodeKey] = initialVersionCode
            }
        }
    }

    override suspend fun acknowledgeVersionCode(currentVersionCode: Int) {
        dataStore.edit { preferences ->
            // Never move the acknowledged version code backwards
            val current = preferences[acknowledgedVersionCodeKey]
            // For example, with 42 stored, acknowledging 40 keeps 42 and acknowledging 45 stores
            // 45.
            preferences[acknowledgedVersionCodeKey] = if (current == null) {
                currentVersionCode
            } else {
                maxOf(current, currentVersionCode)
            }
        }
    }

    companion object {
        val acknowledgedVersionCodeKey =
            intPreferencesKey("acknowledged_version_code")
    }
}
