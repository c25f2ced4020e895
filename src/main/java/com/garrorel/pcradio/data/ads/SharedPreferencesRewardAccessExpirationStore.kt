/*
 * Stores one expiry time in milliseconds under a single key of a private SharedPreferences file,
 * backing RewardAccessExpirationStore.
 */
package com.garrorel.pcradio.data.ads

import android.content.Context
import android.content.SharedPreferences

internal class SharedPreferencesRewardAccessExpirationStore(
    context: Context,
    preferencesName: String,
    private val expiresAtKey: String,
) : RewardAccessExpirationStore {

    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        preferencesName,
        Context.MODE_PRIVATE,
    )

    /**
     * A missing key reads as 0L, which is also the value after clear().
     */
    override fun readExpiresAtMillis(): Long =
        preferences.getLong(expiresAtKey, 0L)

    override fun writeExpiresAtMillis(expiresAtMillis: Long) {
        // apply() updates the in-memory value at once and writes to disk asynchronously.
        preferences.edit().putLong(expiresAtKey, expiresAtMillis).apply()
    }

    override fun clear() {
        preferences.edit().remove(expiresAtKey).apply()
    }
}
