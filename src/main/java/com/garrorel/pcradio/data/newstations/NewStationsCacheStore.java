/*
 * Reads and writes one new-stations cache entry per country code.
 */
package com.garrorel.pcradio.data.newstations;

public interface NewStationsCacheStore {
    public NewStationsCacheEntry read(String countryCode);
    public void write(String countryCode, NewStationsCacheEntry entry);
}
