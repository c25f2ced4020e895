/*
 * Pure pricing logic: the monthly price is found once, then each product is mapped to its display
 * text and saving, keeping the input order.
 */
package com.garrorel.pcradio.domain.premium

import kotlin.math.roundToInt

/**
 * Turns the store's products into the prices and savings the plans screen shows. The saving of a
 * longer plan is its price per month against the monthly plan's price.
 */
class ResolvePremiumPlanDetailsUseCase {
    fun execute(
        products: List<PremiumProduct>,
        missingPriceText: String,
        priceSuffix: String,
    ): List<PremiumPlanDetails> {
        // The first one-month plan sets the baseline. A missing or zero price gives no baseline,
        // so no plan gets a discount.
        val monthlyMicros = products
            .firstOrNull { billingMonths(it.billingPeriod) == 1 }
            ?.priceAmountMicros
            ?.takeIf { it > 0L }
        return products.map { product ->
            val months = billingMonths(product.billingPeriod)
            // For example, with a monthly price of 5,000,000 micros and a P1Y plan at 30,000,000,
            // the calculation is 30,000,000/12/5,000,000 = 0.5, which gives 50 percent. A
            // one-month plan is never discounted.
            val discount = if (monthlyMicros != null && months != null && months > 1) {
                ((1.0 - product.priceAmountMicros.toDouble() / months / monthlyMicros) * 100).roundToInt()
            } else {
                null
            }
            // A blank store price is replaced by missingPriceText before priceSuffix is appended,
            // and a saving of zero or less becomes null.
            PremiumPlanDetails(
                productId = product.productId,
                formattedPrice = product.formattedPrice.ifBlank { missingPriceText } + priceSuffix,
                discountPercent = discount?.takeIf { it > 0 },
            )
        }
    }

    // ISO 8601 billing periods as the store writes them: P1M, P3M, P1Y.
    private fun billingMonths(period: String): Int? {
        // Only whole strings such as P3M or P1Y match. Weeks, days and mixed periods give null, so
        // those plans get no discount.
        val match = Regex("P(\\d+)([MY])").matchEntire(period) ?: return null
        val count = match.groupValues[1].toInt()
        return if (match.groupValues[2] == "Y") count * 12 else count
    }
}
