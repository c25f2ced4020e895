/*
 * Picks the activity an app open ad may appear on. A host must be neither finishing nor destroyed,
 * and its class name must pass the presentation policy. The pending activity wins, then the
 * provider's; null means neither qualifies.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Activity
import com.garrorel.pcradio.data.premium.ForegroundActivityProvider
import com.garrorel.pcradio.domain.ads.AdPresentationActivityPolicy

internal fun Activity.isValidAdPresentationHost(): Boolean =
    !isFinishing &&
        !isDestroyed &&
        AdPresentationActivityPolicy.isAppPresentationHostClassName(javaClass.name)

internal fun resolveAppOpenPresentationActivity(
    pendingActivity: Activity?,
    activityProvider: ForegroundActivityProvider,
): Activity? {
    val pending = pendingActivity?.takeIf { it.isValidAdPresentationHost() }
    if (pending != null) {
        return pending
    }

    return activityProvider.activity
        ?.takeIf { it.isValidAdPresentationHost() }
}
