package com.garrorel.pcradio.ui.components;

public abstract class StationLocationFilterChipStateKt {
    /**
     * A null id means no region is selected, so both chips stay hidden.
     */
    public static final StationLocationFilterChipState resolveStationLocationFilterChipState(Integer selectedRegionId) {
        // Both the region and the city chip are shown only once a region is selected.
        boolean showRegion = selectedRegionId != null;
        boolean showCity = showRegion;
        return new StationLocationFilterChipState(showRegion, showCity);
    }
}
