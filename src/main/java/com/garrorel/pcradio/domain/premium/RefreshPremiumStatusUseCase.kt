/*
 * Asks the billing repository to refresh the premium status and returns its result.
 */
package com.garrorel.pcradio.domain.premium

class RefreshPremiumStatusUseCase(private val repository: PremiumBillingRepository) {
    suspend fun execute(): PremiumPurchaseResult = repository.refreshPremiumStatus()
}
