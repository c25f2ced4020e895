/*
 * Event holding a RadioStation in a public field that can be reassigned after construction.
 */
package com.garrorel.pcradio.events;

import com.garrorel.pcradio.data.RadioStation;

public class EventScrollToStation {

    public RadioStation station;

    public EventScrollToStation(RadioStation station) {
        this.station = station;
    }
}
