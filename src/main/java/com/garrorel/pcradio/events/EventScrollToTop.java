/*
 * Event holding a genre id as a public, mutable int.
 */
package com.garrorel.pcradio.events;

public class EventScrollToTop {

    public int genreId;

    public EventScrollToTop(int genreId) {
        this.genreId = genreId;
    }
}
