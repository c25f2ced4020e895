package com.garrorel.pcradio.domain.ads;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Exposes consent state as a flow plus a suspending call that requests consent.
 */
public interface AdConsentRepository {
    public Flow observeConsentState();
    public Object requestConsent(Continuation continuation);
}
