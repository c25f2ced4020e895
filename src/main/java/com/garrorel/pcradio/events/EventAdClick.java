/*
 * Declares a stateless class whose only member is an empty public constructor.
 */
package com.garrorel.pcradio.events;

public class EventAdClick {
    public EventAdClick() {
    }
}
