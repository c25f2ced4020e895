/*
 * Immutable value saying whether the region chip and the city chip of the station location filter
 * are shown. resolveStationLocationFilterChipState builds it, setting both flags from whether a
 * region id is selected. equals and hashCode both use both flags, so states with the same flags
 * are interchangeable.
 */
package com.garrorel.pcradio.ui.components;

public final class StationLocationFilterChipState {
    public final boolean showRegionChip;
    public final boolean showCityChip;

    public StationLocationFilterChipState(boolean showRegionChip, boolean showCityChip) {
        this.showRegionChip = showRegionChip;
        this.showCityChip = showCityChip;
    }

    public final boolean getShowRegionChip() {
        return this.showRegionChip;
    }

    public final boolean getShowCityChip() {
        return this.showCityChip;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StationLocationFilterChipState)) return false;
        StationLocationFilterChipState state = (StationLocationFilterChipState) other;
        if (this.showRegionChip != state.showRegionChip) return false;
        return this.showCityChip == state.showCityChip;
    }

    public int hashCode() {
        // Weighting the region hash by 31 makes the two mixed states hash differently, for example
        // (true, false) versus (false, true).
        return Boolean.hashCode(this.showRegionChip) * 31 + Boolean.hashCode(this.showCityChip);
    }

    public String toString() {
        return "StationLocationFilterChipState(showRegionChip=" + this.showRegionChip + ", showCityChip=" + this.showCityChip + ")";
    }
}
