/*
 * Hands a product id to the billing repository to start that product's purchase.
 */
package com.garrorel.pcradio.domain.premium

class StartPremiumPurchaseUseCase(private val repository: PremiumBillingRepository) {
    suspend fun execute(productId: String): PremiumPurchaseResult = repository.startPurchase(productId)
}
