/*
 * Immutable event holding a single station id; equality, hash and string form are all derived from
 * that id alone.
 */
package com.garrorel.pcradio.player;

public final class FirstSessionFavoritePromptEvent {
    public final int stationId;

    public FirstSessionFavoritePromptEvent(int stationId) {
        this.stationId = stationId;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Two events with the same station id compare equal. For example, two events for station 7
        // are equal under equals and share one hash.
        return (other instanceof FirstSessionFavoritePromptEvent) && this.stationId == ((FirstSessionFavoritePromptEvent) other).stationId;
    }

    public final int getStationId() {
        return this.stationId;
    }

    public int hashCode() {
        return Integer.hashCode(this.stationId);
    }

    public String toString() {
        return "FirstSessionFavoritePromptEvent(stationId=" + this.stationId + ")";
    }
}
