/*
 * A channel whose subclasses supply its streams. getStreamByQuality maps a quality level onto an
 * index into that list.
 */
package com.zenbenex.radiostreaming.service;

import java.util.List;

public abstract class Channel {
    public int id;

    public abstract List<Channel$Stream> getStreams();

    public Channel$Stream getStreamByQuality(int quality, int qualitiesCount) {
        List<Channel$Stream> streams = getStreams();
        if (streams != null) {
            int size = streams.size();
            if (size > 0) {
                // Index = floor(size*quality/qualitiesCount) - 1, clamped to 0..size-1. Example: 3
                // streams, quality 2 of 3 gives 2 - 1 = index 1; quality 0 gives -1, clamped to 0.
                return streams.get(Math.min(Math.max((int) (((size * quality * 1.0d) / (qualitiesCount)) - 1.0d), 0), size - 1));
            }
        }
        return null;
    }
}
