/*
 * Refuses app open ads on TV devices. A device counts as TV when its UI mode type is television or
 * it reports the leanback feature. The Boolean overload applies the rule without a Context.
 */
package com.garrorel.pcradio.ui.ads

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

internal object AppOpenAdEligibility {
    fun canShow(context: Context): Boolean {
        return canShow(isTvDevice = isTvDeviceForAppOpenAds(context))
    }

    internal fun canShow(isTvDevice: Boolean): Boolean {
        return !isTvDevice
    }

    fun isTvDeviceForAppOpenAds(context: Context): Boolean {
        val uiModeType = context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
        return uiModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }
}
