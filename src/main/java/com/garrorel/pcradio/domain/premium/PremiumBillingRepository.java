/*
 * Declares premium billing access in three styles. Cached status and expiration can be read
 * synchronously, changes to them are observed as flows, and loading products, refreshing status,
 * purchasing by product id and restoring are suspending calls.
 */
package com.garrorel.pcradio.domain.premium;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface PremiumBillingRepository {

    boolean readCachedPremiumStatus();

    Flow observePremiumStatus();

    Long readCachedPremiumExpirationMillis();

    Flow observePremiumExpirationMillis();

    Object loadProducts(Continuation continuation);

    Object refreshPremiumStatus(Continuation continuation);

    Object startPurchase(String productId, Continuation continuation);

    Object restorePurchases(Continuation continuation);
}
