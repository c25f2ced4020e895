/*
 * Consent state flows as AdConsentState values, while a request returns one wrapped in
 * AdConsentResult.Success or returns an error in Failure.
 */
package com.garrorel.pcradio.domain.ads

import kotlinx.coroutines.flow.Flow

interface AdConsentRepository {
    /**
     * Consent state is observed as a stream. requestConsent is a separate one-shot coroutine call.
     */
    fun observeConsentState(): Flow<AdConsentState>

    suspend fun requestConsent(): AdConsentResult
}
