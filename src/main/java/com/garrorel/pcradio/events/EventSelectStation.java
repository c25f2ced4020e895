/*
 * Event holding a RadioStation in a public field that stays reassignable after construction.
 */
package com.garrorel.pcradio.events;

import com.garrorel.pcradio.data.RadioStation;

public class EventSelectStation {

    public RadioStation station;

    public EventSelectStation(RadioStation station) {
        this.station = station;
    }
}
