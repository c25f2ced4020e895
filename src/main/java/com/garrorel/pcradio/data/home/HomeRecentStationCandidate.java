/*
 * Immutable value of an int id, a long date and a user-station flag, compared, hashed and printed
 * by all three fields.
 */
package com.garrorel.pcradio.data.home;

public final class HomeRecentStationCandidate {
    public final int id;
    public final long date;
    public final boolean isUserStation;

    public HomeRecentStationCandidate(int id, long date, boolean isUserStation) {
        this.id = id;
        this.date = date;
        this.isUserStation = isUserStation;
    }

    public final int getId() {
        return this.id;
    }

    public final long getDate() {
        return this.date;
    }

    public final boolean isUserStation() {
        return this.isUserStation;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof HomeRecentStationCandidate)) {
            return false;
        } else {
            // Fields are compared in order id, date, flag, returning false at the first mismatch.
            HomeRecentStationCandidate candidate = (HomeRecentStationCandidate)obj;
            if (this.id != candidate.id) {
                return false;
            } else if (this.date != candidate.date) {
                return false;
            } else {
                return this.isUserStation == candidate.isUserStation;
            }
        }
    }

    public int hashCode() {
        int result = this.id;
        // The byte is widened to int in the arithmetic, so the result is the same as with a plain
        // 31.
        byte multiplier = 31;
        // Folds the fields in declaration order; e.g. id 1, date 2, flag true give (1*31+2)*31 +
        // 1231 = 2254, where 1231 is Boolean.hashCode(true).
        return (result * multiplier + Long.hashCode(this.date)) * multiplier + Boolean.hashCode(this.isUserStation);
    }

    public String toString() {
        return "HomeRecentStationCandidate(id=" + this.id + ", date=" + this.date + ", isUserStation=" + this.isUserStation + ")";
    }
}
