/*
 * Immutable screen state for premium subscriptions, changed through copy; the plan fields feed
 * canPurchaseSelectedPlan.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.premium.PremiumPlanDetails
import com.garrorel.pcradio.domain.premium.PremiumPurchaseFailure

/**
 * Plans load at start, so the state begins loading, with no plans and premium not active.
 */
data class PremiumSubscriptionUiState(
    val planDetails: List<PremiumPlanDetails> = emptyList(),
    val hasAvailablePlans: Boolean = false,
    val isLoading: Boolean = true,
    val isPremiumActive: Boolean = false,
    val activeSubscriptionExpirationMs: Long = 0L,
    val isRestoreInProgress: Boolean = false,
    val error: PremiumPurchaseFailure? = null,
    val restoreMessage: PremiumRestoreMessage? = null,
    // The year plan is offered first, as on the plan cards.
    val selectedProductId: String = "year_radio_subscribe",
) {
    /**
     * Needs plans present, loading finished and premium inactive; selectedProductId is not
     * checked. With all defaults it is false, because isLoading starts true.
     */
    val canPurchaseSelectedPlan: Boolean
        get() = hasAvailablePlans && !isLoading && !isPremiumActive
}
