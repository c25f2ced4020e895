/*
 * Immutable value with three byte counts: maximum, total and free memory. equals, hashCode and
 * toString all use exactly these three fields. Two snapshots with the same numbers therefore
 * compare equal and hash alike.
 */
package com.garrorel.pcradio.analytics;

public final class AnalyticsMemorySnapshot {

    public final long maxMemoryBytes;
    public final long totalMemoryBytes;
    public final long freeMemoryBytes;

    public AnalyticsMemorySnapshot(long maxMemoryBytes, long totalMemoryBytes, long freeMemoryBytes) {
        this.maxMemoryBytes = maxMemoryBytes;
        this.totalMemoryBytes = totalMemoryBytes;
        this.freeMemoryBytes = freeMemoryBytes;
    }

    public final long getMaxMemoryBytes() {
        return maxMemoryBytes;
    }

    public final long getTotalMemoryBytes() {
        return totalMemoryBytes;
    }

    public final long getFreeMemoryBytes() {
        return freeMemoryBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test makes null and other types unequal. Because the class is final, no
        // subclass can break symmetry.
        if (!(o instanceof AnalyticsMemorySnapshot)) return false;
        AnalyticsMemorySnapshot snapshot = (AnalyticsMemorySnapshot) o;
        if (maxMemoryBytes != snapshot.maxMemoryBytes) return false;
        if (totalMemoryBytes != snapshot.totalMemoryBytes) return false;
        return freeMemoryBytes == snapshot.freeMemoryBytes;
    }

    @Override
    public int hashCode() {
        // Combines the three Long.hashCode values in field order with multiplier 31, matching the
        // fields that equals compares.
        int result = Long.hashCode(maxMemoryBytes);
        result = 31 * result + Long.hashCode(totalMemoryBytes);
        result = 31 * result + Long.hashCode(freeMemoryBytes);
        return result;
    }

    @Override
    public String toString() {
        // For example, the values 1, 2 and 3 give AnalyticsMemorySnapshot(maxMemoryBytes=1,
        // totalMemoryBytes=2, freeMemoryBytes=3).
        return "AnalyticsMemorySnapshot(maxMemoryBytes=" + maxMemoryBytes + ", totalMemoryBytes=" + totalMemoryBytes + ", freeMemoryBytes=" + freeMemoryBytes + ")";
    }
}
