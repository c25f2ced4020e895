/*
 * Event value holding a playing or not-playing flag that is fixed when it is constructed.
 */
package com.garrorel.pcradio.service;

public class EventIsRadioPlaying {

    public boolean isPlaying() {
        return isPlaying;
    }

    private boolean isPlaying;

    public EventIsRadioPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
