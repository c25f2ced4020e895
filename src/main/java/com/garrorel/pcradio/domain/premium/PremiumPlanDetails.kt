package com.garrorel.pcradio.domain.premium

/**
 * discountPercent is null when the plan saves nothing against the monthly plan.
 */
data class PremiumPlanDetails(
    val productId: String,
    val formattedPrice: String,
    val discountPercent: Int?,
)
