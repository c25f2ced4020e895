/*
 * Contract for the active playback navigation context: activate and clear set it, getContext
 * exposes it as a StateFlow, and loadPage suspends to fetch one page of it.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.StateFlow;

public interface PlaybackNavigationContextRepository {

    void activate(PlaybackNavigationContext context);

    void clear();

    StateFlow getContext();

    Object loadPage(
            PlaybackNavigationContext context,
            int pageIndex,
            Continuation continuation);
}
