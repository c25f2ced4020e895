/*
 * Reacts to each resolved ad provider by initializing ads once, or by swapping providers when a
 * different one arrives later. An unresolved provider, a visible launch splash, or a veto from the
 * resolver, which weighs the premium and consent flags, ends the work early.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.util.AppLog

import kotlinx.coroutines.flow.FlowCollector

class AdProviderCollector(private val app: PCRadioApp) : FlowCollector<AdProviderKind> {
    override suspend fun emit(value: AdProviderKind) {
        val provider = value
        if (provider == AdProviderKind.UNRESOLVED) { return }
        if (app.isLaunchSplashAnimationVisible) {
            // Ads are not set up while the launch splash animation is visible.
            return
        }
        val enabledByResolver = app.resolveAdsEnabledUseCase.execute(
            app.isPremiumActiveForAds,
            app.canRequestAdsForAds,
            provider
        )
        if (!enabledByResolver) {
            return
        }

        // First-time path: if a provider-resolution or initialization job is still active, this
        // emission is dropped so a second setup does not start.
        if (!app.adsInitialized) {
            val providerInitializationInProgress =
                app.adProviderResolutionJob?.isActive == true ||
                    app.adsInitializationJob?.isActive == true
            if (providerInitializationInProgress) {
                // An initialization is already in flight; do not start another one.
                return
            }
            app.initializeAds(provider)
            app.adsInitialized = true
            return
        }

        if (provider == app.activeAdsProvider) {
            // The requested provider is already active.
            return
        }

        // Switch path: the current provider's ads are torn down through disableAds before the new
        // provider is initialized.
        AppLog.d("RS_ADS", "Switching ads provider from ${app.activeAdsProvider} to $provider")
        app.disableAds()
        app.initializeAds(provider)
        app.adsInitialized = true
    }
}
