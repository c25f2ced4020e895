/*
 * Decides whether Play in-app review may run: the app must be neither debuggable nor test-only,
 * must have been installed by the Play Store package, and the Play Store must be present. The
 * Context overload reads these facts and passes them to the pure internal overload.
 */
package com.garrorel.pcradio.ui.review

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build

/** In-app review is only used for Play-installed release builds. */
object PlayCoreReviewEligibility {
    fun canUseInAppReview(context: Context): Boolean {
        val appInfo = context.applicationInfo
        val debuggable = (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        val testOnly = (appInfo.flags and ApplicationInfo.FLAG_TEST_ONLY) != 0
        val installerPackageName = resolveInstallerPackageName(context)
        return canUseInAppReview(
            isDebuggable = debuggable,
            isTestOnly = testOnly,
            installerPackageName = installerPackageName,
            playStoreInstalled = GooglePlayStoreAvailability.isInstalled(context),
        )
    }

    /**
     * A null installer name, as from a sideload or a failed lookup, makes this return false.
     */
    internal fun canUseInAppReview(
        isDebuggable: Boolean,
        isTestOnly: Boolean,
        installerPackageName: String?,
        playStoreInstalled: Boolean,
    ): Boolean = !isDebuggable && !isTestOnly && installerPackageName == "com.android.vending" && playStoreInstalled

    @Suppress("DEPRECATION")
    private fun resolveInstallerPackageName(context: Context): String? =
        runCatching {
            // From API 30 the installer comes from getInstallSourceInfo; earlier versions use the
            // deprecated call, and any thrown exception becomes null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager
                    .getInstallSourceInfo(context.packageName)
                    .installingPackageName
            } else {
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        }.getOrNull()
}
