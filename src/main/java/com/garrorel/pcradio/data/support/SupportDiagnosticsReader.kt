/*
 * Builds a support diagnostics snapshot from app resources and device build values.
 */
package com.garrorel.pcradio.data.support

import android.content.Context
import android.content.res.Resources
import android.os.Build

import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.support.SupportDiagnostics

object SupportDiagnosticsReader {
    fun read(
        context: Context,
        hasCloud: Boolean,
    ): SupportDiagnostics {
        // The version name and code are fixed literals here. appLanguage uses the app context's
        // configuration, while deviceLanguage uses the system configuration, so they differ when
        // the app has its own locale. isPremium is simply hasCloud.
        return SupportDiagnostics(
            appName = context.getString(R.string.app_name),
            versionName = "3.1.1",
            versionCode = 191,
            appLanguage = LocaleUtils.primaryLocale(context.resources.configuration).toLanguageTag(),
            deviceLanguage = LocaleUtils.primaryLocale(Resources.getSystem().configuration).toLanguageTag(),
            osVersion = Build.VERSION.RELEASE,
            apiLevel = Build.VERSION.SDK_INT,
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            isPremium = hasCloud,
        )
    }
}
