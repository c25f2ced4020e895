/*
 * Always returns a new StationLoadingTimings built from the fixed values 0 and 600.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveStationLoadingTimingsUseCase {
    public final StationLoadingTimings invoke() {
        return new StationLoadingTimings(0L, 600L);
    }

    public ResolveStationLoadingTimingsUseCase() {}
}
