/*
 * Outcome of a billing call: failed with a reason, purchase flow launched, no purchases found, or
 * restored.
 */
package com.garrorel.pcradio.domain.premium

sealed interface PremiumPurchaseResult {
    data class Failed(val reason: PremiumPurchaseFailure) : PremiumPurchaseResult
    data object FlowLaunched : PremiumPurchaseResult
    data object NoPurchasesFound : PremiumPurchaseResult
    data object Restored : PremiumPurchaseResult
}
