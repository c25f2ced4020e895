/*
 * Either a consent state or an error, never both.
 */
package com.garrorel.pcradio.domain.ads

sealed class AdConsentResult {
    data class Success(val state: AdConsentState) : AdConsentResult()
    data class Failure(val error: AdConsentError) : AdConsentResult()
}
