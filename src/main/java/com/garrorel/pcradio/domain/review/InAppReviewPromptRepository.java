/*
 * Keeps the counters and flags that drive in-app review prompts. The state is observed as a flow,
 * and each suspending setter or incrementer changes one part of it.
 */
package com.garrorel.pcradio.domain.review;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface InAppReviewPromptRepository {
    Flow observeState();

    Object addListeningDurationMs(long durationMs, Continuation continuation);

    Object incrementStationSwitchCount(Continuation continuation);

    Object setDeferredUntilMs(long deferredUntilMs, Continuation continuation);

    Object setHasFavoriteAction(Continuation continuation);

    Object setInstallTimeMsIfMissing(long installTimeMs, Continuation continuation);

    Object setLastPromptShownAtMs(long promptShownAtMs, Continuation continuation);

    Object setReviewFlowLaunched(Continuation continuation);
}
