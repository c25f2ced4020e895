/*
 * Exposes promo history as a flow and offers a suspending postpone call that takes a one-time flag
 * and a duration in milliseconds.
 */
package com.garrorel.pcradio.domain.premium;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface PremiumPromoRepository {

    Flow observeHistory();

    Object postpone(boolean oneTime, long postponeDurationMs, Continuation continuation);
}
