/*
 * ORMLite mapping of the history table. stationId is the primary key, so each station has at most
 * one row, and playedAt is indexed.
 */
package com.garrorel.pcradio.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "history")
public class PlaybackHistoryItem {
    @DatabaseField(id = true)
    public int stationId;

    @DatabaseField(index = true)
    public long playedAt;

    /**
     * No-argument constructor that ORMLite needs to build rows when reading.
     */
    public PlaybackHistoryItem() {
    }

    public PlaybackHistoryItem(int stationId, long playedAt) {
        this.stationId = stationId;
        this.playedAt = playedAt;
    }
}
