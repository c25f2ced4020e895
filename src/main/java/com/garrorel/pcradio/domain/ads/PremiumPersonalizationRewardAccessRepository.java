package com.garrorel.pcradio.domain.ads;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Authority for the time-limited "unlock premium personalization with a rewarded ad" benefit.
 */
public interface PremiumPersonalizationRewardAccessRepository {
    Flow<PremiumPersonalizationRewardAccessState> observeState();

    /**
     * Snapshot taken at call time. observeState is the stream to follow for later changes.
     */
    PremiumPersonalizationRewardAccessState currentState();

    /**
     * Kotlin suspend function seen from Java. It resumes with one
     * PremiumPersonalizationRewardAccessResult variant.
     */
    Object requestAccess(Continuation<? super PremiumPersonalizationRewardAccessResult> $completion);
}
