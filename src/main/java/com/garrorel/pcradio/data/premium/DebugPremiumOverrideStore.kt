package com.garrorel.pcradio.data.premium

import android.content.SharedPreferences

/**
 * The "debug_premium_override" preferences. Nothing in the app writes or reads an override here.
 */
class DebugPremiumOverrideStore(@Suppress("unused") private val preferences: SharedPreferences)

/**
 * The stored expiration as it is; the override does not change it.
 */
fun resolveEffectivePremiumExpiration(premiumExpirationMs: Long?, override: DebugPremiumOverride?): Long? =
    premiumExpirationMs
