/*
 * Dismissal count, and the time in milliseconds before which the promo stays hidden.
 */
package com.garrorel.pcradio.domain.premium

data class PremiumPromoHistory(
    val dismissals: Int,
    val hiddenUntilMillis: Long,
)
