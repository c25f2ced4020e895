/*
 * Reads and clears a boolean flag in the default shared preferences. Clearing stores false, and a
 * missing key also reads as false.
 */
package com.garrorel.pcradio.data.notification

import android.content.Context
import androidx.preference.PreferenceManager

internal object NotificationRecoveryStateStore {
    fun clearPending(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).edit()
            .putBoolean("notification_recovery_pending", false)
            .apply()
    }

    fun isPending(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            .getBoolean("notification_recovery_pending", false)
}
