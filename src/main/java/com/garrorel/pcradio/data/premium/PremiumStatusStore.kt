/*
 * Keeps the premium flag and its expiration time in two StateFlows, seeded synchronously from
 * startup storage and then kept in line with DataStore. Two coroutines started at construction
 * copy each DataStore value into its StateFlow and back into startup storage. setPremiumState
 * writes memory and startup storage first, then DataStore, whose change the collectors pick up
 * again.
 */
package com.garrorel.pcradio.data.premium

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.garrorel.pcradio.util.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PremiumStatusStore(
    private val preferencesDataStore: DataStore<Preferences>,
    private val startupStorage: PremiumStatusStartupStorage,
    private val scope: CoroutineScope
) {
    /**
     * Read synchronously at construction, so subscribers have a value before DataStore's first
     * emission arrives.
     */
    private val premiumState = MutableStateFlow(startupStorage.readPremiumActive())
    /**
     * A non-positive stored expiration counts as absent: 0 or -1 becomes null, while 5000 stays
     * 5000.
     */
    private val premiumExpirationState = MutableStateFlow(
        startupStorage.readPremiumExpirationMillis().takeIf { it > 0L }
    )

    val premiumStatus: StateFlow<Boolean> = premiumState.asStateFlow()
    val premiumExpirationMillis: StateFlow<Long?> = premiumExpirationState.asStateFlow()

    init {
        scope.launch {
            // A missing key reads as false, and repeated values are skipped. After a read error is
            // logged the flow ends, so this collector stops and the state keeps its last value.
            preferencesDataStore.data
                .catch { error ->
                    AppLog.w("PremiumStatusStore", "Failed to read premium flag from DataStore", error)
                }
                .map { preferences -> preferences[PREMIUM_ACTIVE_KEY] ?: false }
                .distinctUntilChanged()
                .collect { isPremiumActive ->
                    premiumState.value = isPremiumActive
                    startupStorage.writePremiumActive(isPremiumActive)
                }
        }
        scope.launch {
            // A missing key yields null, which is passed on to startup storage as it is.
            preferencesDataStore.data
                .catch { error ->
                    AppLog.w("PremiumStatusStore", "Failed to read premium expiration from DataStore", error)
                }
                .map { preferences -> preferences[PREMIUM_EXPIRATION_KEY] }
                .distinctUntilChanged()
                .collect { expirationMillis ->
                    premiumExpirationState.value = expirationMillis
                    startupStorage.writePremiumExpirationMillis(expirationMillis)
                }
        }
    }

    suspend fun setPremiumState(
        isPremiumActive: Boolean,
        expirationMillis: Long?
    ) {
        // Memory and startup storage change before the DataStore edit. If the edit fails, the
        // failure is only logged, so those two copies hold the new values while DataStore keeps
        // the old ones.
        premiumState.value = isPremiumActive
        startupStorage.writePremiumActive(isPremiumActive)
        premiumExpirationState.value = expirationMillis
        startupStorage.writePremiumExpirationMillis(expirationMillis)
        runCatching {
            preferencesDataStore.edit { preferences ->
                preferences[PREMIUM_ACTIVE_KEY] = isPremiumActive
                // Removing the key makes the collector read null instead of an earlier timestamp.
                if (expirationMillis == null) {
                    preferences.remove(PREMIUM_EXPIRATION_KEY)
                } else {
                    preferences[PREMIUM_EXPIRATION_KEY] = expirationMillis
                }
            }
        }.onFailure { error ->
            AppLog.w("PremiumStatusStore", "Failed to persist premium state to DataStore", error)
        }
    }

    private companion object {
        val PREMIUM_ACTIVE_KEY = booleanPreferencesKey("premium_active")
        val PREMIUM_EXPIRATION_KEY = longPreferencesKey("premium_expiration_millis")
    }
}
