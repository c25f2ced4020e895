/*
 * Copies each emitted consent state's ad-request flag onto the app, then asks the app to recompute
 * ads availability.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.domain.ads.AdConsentState

import kotlinx.coroutines.flow.FlowCollector

class AdConsentCollector(private val app: PCRadioApp) : FlowCollector<AdConsentState> {
    override suspend fun emit(value: AdConsentState) {
        app.canRequestAdsForAds = value.canRequestAds
        app.updateAdsAvailability()
    }
}
