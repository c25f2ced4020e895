/*
 * Declares a suspending read and a suspending write of the set of packages already seen.
 */
package com.garrorel.pcradio.domain.promo;

import java.util.Set;

import kotlin.coroutines.Continuation;

public interface PromoSeenRepository {

    Object readSeenPackages(Continuation continuation);

    Object writeSeenPackages(Set packages, Continuation continuation);
}
