package com.garrorel.pcradio.domain.premium

import kotlinx.coroutines.flow.Flow

class ObservePremiumStatusUseCase(private val repository: PremiumBillingRepository) {
    fun execute(): Flow<Boolean> = repository.observePremiumStatus()
}

class ObservePremiumExpirationUseCase(private val repository: PremiumBillingRepository) {
    fun execute(): Flow<Long?> = repository.observePremiumExpirationMillis()
}

class LoadPremiumProductsUseCase(private val repository: PremiumBillingRepository) {
    suspend fun execute(): List<PremiumProduct> = repository.loadProducts()
}

class StartPremiumPurchaseUseCase(private val repository: PremiumBillingRepository) {
    suspend fun execute(productId: String): PremiumPurchaseResult = repository.startPurchase(productId)
}

class RestorePremiumPurchasesUseCase(private val repository: PremiumBillingRepository) {
    suspend fun execute(): PremiumPurchaseResult = repository.restorePurchases()
}

class RefreshPremiumStatusUseCase(private val repository: PremiumBillingRepository) {
    suspend fun execute(): PremiumPurchaseResult = repository.refreshPremiumStatus()
}

/**
 * Held by the premium view models; it has no call, so nothing sets a debug premium state.
 */
class SetDebugPremiumStateUseCase(@Suppress("unused") private val repository: PremiumBillingRepository)

class ObservePremiumPromoHistoryUseCase(private val repository: PremiumPromoRepository) {
    fun execute(): Flow<PremiumPromoHistory> = repository.observeHistory()
}

class PostponePremiumPromoUseCase(private val repository: PremiumPromoRepository) {
    suspend fun execute(openedPlans: Boolean, nowMillis: Long) = repository.postpone(openedPlans, nowMillis)
}

class ResetPremiumPromoUseCase(@Suppress("unused") private val repository: PremiumPromoRepository)
