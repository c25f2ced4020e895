/*
 * Contract for storing the player playback snapshot: a flow to observe it, plus suspending calls
 * to read and save it.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface PlayerPlaybackStateRepository {

    Flow observeSnapshot();

    Object getSnapshot(Continuation continuation);

    Object saveSnapshot(
            PlayerPlaybackSnapshot playerPlaybackSnapshot,
            Continuation continuation);
}
