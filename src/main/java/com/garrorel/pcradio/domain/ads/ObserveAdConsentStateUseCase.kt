/*
 * Exposes the repository's consent-state stream, unchanged, as a callable use case.
 */
package com.garrorel.pcradio.domain.ads

class ObserveAdConsentStateUseCase(
    private val repository: AdConsentRepository
) {
    operator fun invoke() = repository.observeConsentState()
}
