/*
 * Finds the running PCRadioApp instance, trying the attached application first and then the
 * context's application context.
 */
package com.garrorel.pcradio

import android.app.Application
import android.content.Context
import com.garrorel.pcradio.util.AppLog

fun resolveComponentApplication(
    application: Application?,
    context: Context
): PCRadioApp? {
    // If neither cast matches, it logs both class names as a warning and returns null.
    return application as? PCRadioApp
        ?: context.applicationContext as? PCRadioApp
        ?: run {
            AppLog.w(
                "ComponentApplication",
                "Unavailable application: attached=${application?.javaClass?.name}, context=${context.applicationContext?.javaClass?.name}"
            )
            null
        }
}
