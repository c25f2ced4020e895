/*
 * Combines the latest consent state with request-in-progress and last-error fields for the consent
 * screen.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.ads.AdConsentError
import com.garrorel.pcradio.domain.ads.AdConsentState

data class AdConsentUiState(
    val consentState: AdConsentState = AdConsentState(),
    val isRequestInProgress: Boolean = false,
    val error: AdConsentError? = null
)
