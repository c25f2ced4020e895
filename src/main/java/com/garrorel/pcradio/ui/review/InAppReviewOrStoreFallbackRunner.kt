package com.garrorel.pcradio.ui.review

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import com.garrorel.pcradio.ui.ads.suppressReturnAds

/**
 * Runs Play in-app review; opens the Play listing when the flow fails, and optionally when it completes
 * faster than [fallbackThresholdMs].
 *
 * [fallbackToListingWhenPlayInstalledOnFastSuccess]: when a fast successful completion happens, whether to open
 * the Play listing even when Google Play is installed.
 */
class InAppReviewOrStoreFallbackRunner(
    private val inAppReviewLauncher: PlayInAppReviewLauncher,
    private val fallbackThresholdMs: Long = 700L,
    private val fallbackToListingWhenPlayInstalledOnFastSuccess: Boolean = true,
    private val canUsePlayCoreReview: (Context) -> Boolean = PlayCoreReviewEligibility::canUseInAppReview,
) {
    suspend fun launchOrOpenStoreListing(
        activity: Activity?,
        context: Context,
    ): Boolean {
        if (!canUsePlayCoreReview(context)) {
            return PlayStoreListingOpener.open(context, context.packageName)
        }
        if (activity == null) {
            return PlayStoreListingOpener.open(context, context.packageName)
        }
        val t0 = SystemClock.elapsedRealtime()
        suppressReturnAds(activity, "in_app_review")
        val result = inAppReviewLauncher.launch(activity)
        val elapsed = SystemClock.elapsedRealtime() - t0
        if (result.isFailure) {
            return PlayStoreListingOpener.open(context, context.packageName)
        }
        // A slow completion suggests the review sheet was actually shown, so nothing more is
        // opened. For example, 900 ms against the 700 ms default returns true.
        if (elapsed >= fallbackThresholdMs) {
            return true
        }
        val playOk = GooglePlayStoreAvailability.isInstalled(context)
        // With the flag set, a fast success always opens the listing, whether or not Play is
        // installed.
        if (fallbackToListingWhenPlayInstalledOnFastSuccess) {
            return PlayStoreListingOpener.open(context, context.packageName)
        }
        if (!playOk) {
            return PlayStoreListingOpener.open(context, context.packageName)
        }
        // Fast success, Play installed and the flag off: nothing is opened.
        return false
    }

    companion object
}
