/*
 * Reads and writes the premium active flag and its expiration time in the default shared
 * preferences. Reads are synchronous, and writes are committed in the background.
 */
package com.garrorel.pcradio.data.premium

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

/**
 * Synchronous snapshot of the premium status kept in the default shared preferences.
 */
class PremiumStatusStartupStorage(context: Context) {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Returns false when nothing has been written.
     */
    fun readPremiumActive(): Boolean = preferences.getBoolean(KEY_PREMIUM_ACTIVE, false)

    /**
     * Returns 0 when no expiration is stored, including after a null write.
     */
    fun readPremiumExpirationMillis(): Long = preferences.getLong(KEY_PREMIUM_EXPIRATION_MILLIS, 0L)

    fun writePremiumActive(active: Boolean) {
        preferences.edit().putBoolean(KEY_PREMIUM_ACTIVE, active).apply()
    }

    /**
     * A null argument removes the stored expiration instead of saving a placeholder value.
     */
    fun writePremiumExpirationMillis(expirationMillis: Long?) {
        // The first apply is Kotlin's scope function on the editor, and the trailing apply()
        // persists the change in the background.
        preferences.edit().apply {
            if (expirationMillis == null) remove(KEY_PREMIUM_EXPIRATION_MILLIS)
            else putLong(KEY_PREMIUM_EXPIRATION_MILLIS, expirationMillis)
        }.apply()
    }

    private companion object {
        const val KEY_PREMIUM_ACTIVE = "premium_active"
        const val KEY_PREMIUM_EXPIRATION_MILLIS = "premium_expiration_millis"
    }
}
