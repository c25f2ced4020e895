package com.garrorel.pcradio.domain.premium

/**
 * One subscription plan as the store offers it: the first pricing phase of its chosen offer.
 */
data class PremiumProduct(
    val productId: String,
    val formattedPrice: String,
    val billingPeriod: String,
    val offerToken: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
)
