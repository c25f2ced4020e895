/*
 * Asks the package manager for the store app's package info. A not-found exception means the app
 * is absent, and a returned value means it is present.
 */
package com.garrorel.pcradio.ui.review

import android.content.Context
import android.content.pm.PackageManager

/** Whether the Play Store app is on the device. */
object GooglePlayStoreAvailability {
    @Suppress("DEPRECATION")
    fun isInstalled(context: Context): Boolean =
        try {
            context.packageManager.getPackageInfo("com.android.vending", 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
}
