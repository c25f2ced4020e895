/*
 * Declares how callers read the timed ad-free benefit, as a stream of states or a snapshot, and
 * how they request it.
 */
package com.garrorel.pcradio.domain.ads;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Authority for the temporary "hide ads" benefit.
 */
public interface RewardedAdFreeAccessRepository {
    Flow<RewardedAdFreeAccessState> observeState();

    RewardedAdFreeAccessState currentState();

    Object requestAccess(Continuation<? super RewardedAdFreeAccessResult> $completion);
}
