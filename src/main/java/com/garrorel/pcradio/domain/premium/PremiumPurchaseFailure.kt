/*
 * Why a billing call ended as PremiumPurchaseResult.Failed.
 */
package com.garrorel.pcradio.domain.premium

enum class PremiumPurchaseFailure {
    ACTIVITY_MISSING,
    BILLING_UNAVAILABLE,
    LAUNCH_FAILED,
    PRODUCT_NOT_FOUND,
    UNKNOWN,
}
