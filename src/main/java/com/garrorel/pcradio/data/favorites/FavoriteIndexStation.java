/*
 * Immutable station id and updatedAt pair with the same value semantics as FavoriteDetailSnapshot:
 * both fields take part in equals, hashCode and toString.
 */
package com.garrorel.pcradio.data.favorites;

public final class FavoriteIndexStation {
    public final int stationId;
    public final long updatedAt;

    public FavoriteIndexStation(int stationId, long updatedAt) {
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
        if (!(obj instanceof FavoriteIndexStation)) {
            return false;
        }
        FavoriteIndexStation favoriteIndexStation = (FavoriteIndexStation) obj;
        if (this.stationId != favoriteIndexStation.stationId) {
            return false;
        }
        if (this.updatedAt != favoriteIndexStation.updatedAt) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Long.hashCode XORs the high 32 bits into the low ones. For updatedAt 4294967297 (2^32 +
        // 1) that yields 2^32, whose low 32 bits are 0, so stationId 3 hashes to 93 + 0 = 93.
        return (this.stationId * 31) + Long.hashCode(this.updatedAt);
    }

    public String toString() {
        return "FavoriteIndexStation(stationId=" + this.stationId + ", updatedAt=" + this.updatedAt + ")";
    }
}
