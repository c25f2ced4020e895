/*
 * Loads the premium products directly from the billing repository.
 */
package com.garrorel.pcradio.domain.premium

class LoadPremiumProductsUseCase(private val repository: PremiumBillingRepository) {
    suspend fun execute(): List<PremiumProduct> = repository.loadProducts()
}
