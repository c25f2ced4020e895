/*
 * Declares suspending load and save of the player widget state, both typed as PlayerWidgetState.
 */
package com.garrorel.pcradio.domain.widget;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PlayerWidgetStateRepository {
    Object getState(Continuation<? super PlayerWidgetState> continuation);

    Object saveState(PlayerWidgetState playerWidgetState, Continuation<? super Unit> continuation);
}
