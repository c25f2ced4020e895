/*
 * Immutable record of a country's catalog station count at one moment, keyed by country id and
 * stamped with a millisecond time. Equality and hashing cover all three fields, so two snapshots
 * with the same count but taken at different times are unequal.
 */
package com.garrorel.pcradio.domain.retention;

public final class RetentionCountryCatalogSnapshot {
    public final int countryId;

    public final int stationsCount;

    public final long recordedAtMs;

    /**
     * Performs no checks, so a negative count or time is stored as given.
     */
    public RetentionCountryCatalogSnapshot(int countryId, int stationsCount, long recordedAtMs) {
        this.countryId = countryId;
        this.stationsCount = stationsCount;
        this.recordedAtMs = recordedAtMs;
    }

    public final int getCountryId() {
        return countryId;
    }

    public final int getStationsCount() {
        return stationsCount;
    }

    public final long getRecordedAtMs() {
        return recordedAtMs;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RetentionCountryCatalogSnapshot)) return false;
        RetentionCountryCatalogSnapshot that = (RetentionCountryCatalogSnapshot) o;
        if (countryId != that.countryId) return false;
        if (stationsCount != that.stationsCount) return false;
        return recordedAtMs == that.recordedAtMs;
    }

    /**
     * Starts from countryId and folds in the other fields with 31. For example, countryId 1,
     * stationsCount 2 and recordedAtMs 0 give 1, then 33, then 1023.
     */
    public int hashCode() {
        int result = countryId;
        result = 31 * result + stationsCount;
        result = 31 * result + Long.hashCode(recordedAtMs);
        return result;
    }

    public String toString() {
        return "RetentionCountryCatalogSnapshot(countryId=" + countryId + ", stationsCount=" + stationsCount + ", recordedAtMs=" + recordedAtMs + ")";
    }
}
