/*
 * Immutable value pairing an int id with a long date, with equality, hashing and text built from
 * both fields.
 */
package com.garrorel.pcradio.data.home;

public final class HomeRecentHistoryItem {
    public final int id;
    public final long date;

    public HomeRecentHistoryItem(int id, long date) {
        this.id = id;
        this.date = date;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof HomeRecentHistoryItem)) {
            return false;
        } else {
            HomeRecentHistoryItem item = (HomeRecentHistoryItem)obj;
            if (this.id != item.id) {
                return false;
            } else {
                return this.date == item.date;
            }
        }
    }

    public int hashCode() {
        // Combines both fields as id times 31 plus the date hash, e.g. id 2 and date 5 give 62 + 5
        // = 67, so equal items hash alike.
        return this.id * 31 + Long.hashCode(this.date);
    }

    public String toString() {
        return "HomeRecentHistoryItem(id=" + this.id + ", date=" + this.date + ")";
    }
}
