/*
 * Each emitted premium flag is stored on the app; then ads are disabled while premium is active,
 * or their availability is checked again when it is not.
 */
package com.garrorel.pcradio

import kotlinx.coroutines.flow.FlowCollector

class PremiumStateCollector(private val app: PCRadioApp) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        app.isPremiumActiveForAds = value
        if (value) {
            app.disableAds()
        } else {
            app.updateAdsAvailability()
        }
    }
}
