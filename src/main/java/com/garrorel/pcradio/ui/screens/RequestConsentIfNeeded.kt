/*
 * Suspending gate that calls requestConsent only when store creative mode is off, premium is
 * inactive and AdMob is the ad provider, with each failing check returning early.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.viewmodel.AdConsentViewModel

internal suspend fun requestConsentIfNeeded(storeCreativeModeEnabled: Boolean, adConsentViewModel: AdConsentViewModel, isPremiumActive: State<Boolean>, adProviderKind: State<AdProviderKind?>, adConsentState: State<com.garrorel.pcradio.viewmodel.AdConsentUiState>) {
    if (storeCreativeModeEnabled) {
        return
    }
    if (isPremiumActive.value) {
        return
    }
    // A null provider also fails this check.
    if (adProviderKind.value != AdProviderKind.ADMOB) {
        return
    }
    // A first-launch time of zero or below, such as 0L, also skips the request.
    if (adConsentState.value.consentState.firstAppLaunchAtMillis <= 0L) {
        return
    }
    adConsentViewModel.requestConsent()
}
