/*
 * Yields the effective premium expiration as the stored expiration given, null included.
 */
package com.garrorel.pcradio.data.premium;

public abstract class DebugPremiumOverrideStoreKt {

    public static final Long resolveEffectivePremiumExpiration(Long premiumExpirationMs, DebugPremiumOverride override) {
        return premiumExpirationMs;
    }
}
