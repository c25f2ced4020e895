/*
 * Keeps the premium promo history, observed as a Flow and pushed back by postpone, which is told
 * whether the plans were opened.
 */
package com.garrorel.pcradio.domain.premium

import kotlinx.coroutines.flow.Flow

interface PremiumPromoRepository {

    fun observeHistory(): Flow<PremiumPromoHistory>

    /**
     * Suspending call that takes the current time in milliseconds alongside the openedPlans flag.
     */
    suspend fun postpone(openedPlans: Boolean, nowMillis: Long)
}
