/*
 * Billing access. The cached premium status and expiry can be read synchronously or observed,
 * while loading products, refreshing, purchasing and restoring are suspending calls.
 */
package com.garrorel.pcradio.domain.premium

import kotlinx.coroutines.flow.Flow

interface PremiumBillingRepository {

    /**
     * Synchronous, unlike the suspending calls, so it is usable outside a coroutine.
     */
    fun readCachedPremiumStatus(): Boolean

    fun observePremiumStatus(): Flow<Boolean>

    /**
     * Nullable, so null can be returned.
     */
    fun readCachedPremiumExpirationMillis(): Long?

    fun observePremiumExpirationMillis(): Flow<Long?>

    suspend fun loadProducts(): List<PremiumProduct>

    /**
     * Refresh, purchase and restore all report through PremiumPurchaseResult, so any of them can
     * end as Failed with a reason.
     */
    suspend fun refreshPremiumStatus(): PremiumPurchaseResult

    suspend fun startPurchase(productId: String): PremiumPurchaseResult

    suspend fun restorePurchases(): PremiumPurchaseResult
}
