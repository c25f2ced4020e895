/*
 * Immutable value pairing a station id with an updatedAt long. Equality and hashing use both
 * fields, so two snapshots of the same station at different times are distinct keys in sets and
 * maps.
 */
package com.garrorel.pcradio.data.favorites;

public final class FavoriteDetailSnapshot {
    public final int stationId;
    public final long updatedAt;

    public FavoriteDetailSnapshot(int stationId, long updatedAt) {
        this.stationId = stationId;
        this.updatedAt = updatedAt;
    }

    public final int getStationId() {
        return stationId;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteDetailSnapshot)) {
            return false;
        }
        FavoriteDetailSnapshot favoriteDetailSnapshot = (FavoriteDetailSnapshot) obj;
        if (this.stationId != favoriteDetailSnapshot.stationId) {
            return false;
        }
        if (this.updatedAt != favoriteDetailSnapshot.updatedAt) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Computed as stationId times 31 plus Long.hashCode(updatedAt). For stationId 5 and
        // updatedAt 100 that is 155 + 100 = 255, and int overflow wraps silently.
        return (this.stationId * 31) + Long.hashCode(this.updatedAt);
    }

    public String toString() {
        return "FavoriteDetailSnapshot(stationId=" + this.stationId + ", updatedAt=" + this.updatedAt + ")";
    }
}
