/*
 * Immutable pair linking a station id to a genre id, with value equality over both ids so
 * duplicate links collapse in sets.
 */
package com.garrorel.pcradio.data.favorites;

public final class FavoriteIndexLink {
    public final int stationId;
    public final int genreId;

    public FavoriteIndexLink(int stationId, int genreId) {
        this.stationId = stationId;
        this.genreId = genreId;
    }

    public final int getStationId() {
        return stationId;
    }

    public final int getGenreId() {
        return genreId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteIndexLink)) {
            return false;
        }
        FavoriteIndexLink favoriteIndexLink = (FavoriteIndexLink) obj;
        if (this.stationId != favoriteIndexLink.stationId) {
            return false;
        }
        if (this.genreId != favoriteIndexLink.genreId) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // stationId 2 and genreId 7 give 62 + 7 = 69. Distinct pairs can collide, for example (1,
        // 31) and (2, 0) both give 62, and equals then tells them apart.
        return (this.stationId * 31) + this.genreId;
    }

    public String toString() {
        return "FavoriteIndexLink(stationId=" + this.stationId + ", genreId=" + this.genreId + ")";
    }
}
