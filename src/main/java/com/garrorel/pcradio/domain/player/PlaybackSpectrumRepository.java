/*
 * Contract for publishing and observing spectrum frames, plus a flow reporting whether there are
 * subscribers.
 */
package com.garrorel.pcradio.domain.player;

import kotlinx.coroutines.flow.Flow;

public interface PlaybackSpectrumRepository {

    void publishFrame(PlaybackSpectrumFrame frame);

    void clear();

    Flow observeFrames();

    Flow observeHasSubscribers();
}
