/*
 * Suppresses both the next app open ad and the next interstitial. suppressReturnAds does nothing
 * unless the application is PCRadioApp.
 */
package com.garrorel.pcradio.ui.ads

import android.content.Context
import android.content.Intent
import com.garrorel.pcradio.PCRadioApp

internal fun Context.startActivitySuppressingNextAppOpenAd(
    intent: Intent,
    reason: String,
) {
    // Suppression is recorded before startActivity, so the return from the launched screen is
    // already covered.
    suppressReturnAds(this, reason = reason)
    startActivity(intent)
}

internal fun suppressReturnAds(context: Context, reason: String) {
    val app = context.applicationContext as? PCRadioApp ?: return
    app.suppressNextAppOpenAd(reason = reason)
    app.suppressNextInterstitialAd(reason = reason)
}
