/*
 * Restores earlier purchases through the billing repository and returns its result.
 */
package com.garrorel.pcradio.domain.premium

class RestorePremiumPurchasesUseCase(private val repository: PremiumBillingRepository) {
    suspend fun execute(): PremiumPurchaseResult = repository.restorePurchases()
}
