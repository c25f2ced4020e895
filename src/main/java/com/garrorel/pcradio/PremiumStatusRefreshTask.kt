/*
 * Runs a premium status refresh, records its time and outcome on the app, and applies the
 * resulting ads action on the main thread.
 */
package com.garrorel.pcradio

import android.os.SystemClock

import com.garrorel.pcradio.domain.premium.PremiumPurchaseResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PremiumStatusRefreshTask(
    private val force: Boolean,
    private val app: PCRadioApp
) {
    suspend operator fun invoke() {
        // Unless the refresh is forced, a refresh that is not due only schedules the next one.
        if (!force && !app.isPremiumStatusRefreshDue()) {
            app.scheduleNextPremiumStatusRefreshIfNeeded()
            return
        }
        if (app.isPremiumStatusRefreshInProgress) return

        app.isPremiumStatusRefreshInProgress = true
        try {
            val refreshResult = app.premiumBillingRepository.refreshPremiumStatus()
            app.lastPremiumStatusRefreshElapsedMs = SystemClock.elapsedRealtime()
            app.lastPremiumStatusRefreshSucceeded = refreshResult !is PremiumPurchaseResult.Failed
            // Ads decisions use the cached premium status, not the refresh result itself.
            val isPremiumActive = app.premiumBillingRepository.readCachedPremiumStatus()
            app.isPremiumActiveForAds = isPremiumActive
            withContext(Dispatchers.Main.immediate) {
                PremiumStatusRefreshAction(refreshResult, isPremiumActive, app).invoke()
            }
        } finally {
            app.isPremiumStatusRefreshInProgress = false
            app.scheduleNextPremiumStatusRefreshIfNeeded()
        }
    }
}
