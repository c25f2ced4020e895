/*
 * Declares a suspending fetch of promoted apps for a given source string.
 */
package com.garrorel.pcradio.domain.promo;

import kotlin.coroutines.Continuation;

public interface PromoRepository {

    Object getPromotedApps_gIAlu_s(String source, Continuation continuation);
}
