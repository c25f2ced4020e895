/*
 * Suspending use case that forwards a consent request to the repository.
 */
package com.garrorel.pcradio.domain.ads

class RequestAdConsentUseCase(
    private val repository: AdConsentRepository
) {
    suspend fun execute() = repository.requestConsent()
}
