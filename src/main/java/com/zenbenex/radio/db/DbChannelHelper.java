/*
 * Stores radio channels as JSON text in a local SQLite database, plus two side tables that record
 * when a channel was last played and which channels are favorites. The channels table keys each
 * channel's JSON by channel_id and adds custom and removed flags. The time and favorites tables
 * hold timestamped rows whose base_channel_id the joined reads match against the channels row id.
 * Every method works on a SQLiteDatabase passed in by the caller, and only insertChannels opens
 * its own transaction. Reads return DbChannel objects that pair the parsed ChannelData with a
 * DbData holding the row id and the two flags.
 */
package com.zenbenex.radio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import com.zenbenex.radio.domain.DataModel;
import com.zenbenex.radio.domain.DbChannel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Helper for database operations
 *
 */

public class DbChannelHelper extends SQLiteOpenHelper {
    /**
     * One static Gson is shared by every helper instance. It serializes ChannelData on writes and
     * parses it back on reads.
     */
    private static Gson gson = new Gson();
    /**
     * Filters on channel_id with one placeholder. insertChannels and getIdByChannelArg use it.
     */
    private static String channelIdSelection = "channel_id = ?";
    /**
     * Unlike channelIdSelection this is an instance field. Only isChannelFavorite reads it.
     */
    private String baseChannelIdSelection = "base_channel_id = ?";
    private Context context;

    public Context getContext() {
        return context;
    }

    public DbChannelHelper(Context context) {
        // Passes the database file name and schema version 20 to SQLiteOpenHelper. Any change to
        // the version number runs onUpgrade, which throws away all stored data.
        super(context, "radiopult.db", null, 20);
        this.context = context;
        Log.d("DbChannelHelper", "Created");
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column name chanel_data is repeated as a literal in every query below, so every use
        // must keep the same spelling. is_custom and is_removed have no default, so an insert that
        // leaves them out stores NULL, and reads treat only a stored 1 as true.
        db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY, channel_id INTEGER, chanel_data TEXT, is_custom BOOLEAN, is_removed BOOLEAN);");
        // Serves the channel_id lookup that insertChannels runs once for each channel it writes.
        db.execSQL("CREATE INDEX channel_id_idx ON channels(channel_id)");
        // setPlayed updates or inserts a row here, and getPlayedChannels joins on base_channel_id
        // and sorts by timestamp, which the index below covers.
        db.execSQL("CREATE TABLE time (id INTEGER PRIMARY KEY, base_channel_id INTEGER, timestamp INTEGER);");
        db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY, base_channel_id INTEGER, timestamp INTEGER);");
        db.execSQL("CREATE INDEX channel_timestamp_idx ON time(timestamp)");
        Log.d("DbChannelHelper", "channels Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DbChannelHelper", "onUpgrade");
        // Drops every table whatever the old and new versions are, so all channels, favorites and
        // play history are lost before onCreate rebuilds the schema.
        db.execSQL("DROP TABLE IF EXISTS channels");
        db.execSQL("DROP TABLE IF EXISTS time");
        db.execSQL("DROP TABLE IF EXISTS favorites");
        onCreate(db);
    }

    /**
     * Runs the caller's selection and order on channels and returns an empty list when nothing
     * matches. Each row's JSON is parsed as the base ChannelData class, so the object comes back
     * as that class even when a subclass was written.
     */
    public List<DbChannel<DataModel.ChannelData>> getDbChannelBy(SQLiteDatabase db,
                                                                 String selection, String[] selectionArgs,
                                                                 String orderBy) {
        Cursor cursor = db.query("channels",
                new String[]{"id", "chanel_data", "is_custom", "is_removed"}, selection,
                selectionArgs, null, null, orderBy);
        List<DbChannel<DataModel.ChannelData>> res = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                DbChannel<DataModel.ChannelData> customChannel = new DbChannel<>();
                // The column indexes are the same for every row, but they are looked up again on
                // each pass.
                int colIdIndex = cursor.getColumnIndex("id");
                int colChannelDataIndex = cursor.getColumnIndex("chanel_data");
                int colIsCustomIndex = cursor.getColumnIndex("is_custom");
                int colIsRemovedIndex = cursor.getColumnIndex("is_removed");

                String jsonData = cursor.getString(colChannelDataIndex);
                DataModel.ChannelData channelData = gson.fromJson(jsonData, DataModel.ChannelData.class);
                int columnId = cursor.getInt(colIdIndex);
                // SQLite has no boolean type, so the flag is stored as an integer and only the
                // value 1 maps to true.
                boolean isCustom = cursor.getInt(colIsCustomIndex) == 1;
                boolean isRemoved = cursor.getInt(colIsRemovedIndex) == 1;
                customChannel.channelData = channelData;
                customChannel.dbData = new DbChannel.DbData(columnId, isCustom, isRemoved);
                res.add(customChannel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }

    /**
     * Returns the DbData of the first matching row, or null when none matches. insertChannels
     * relies on that null to choose between insert and update.
     */
    public DbChannel.DbData getDbDataByChannelArgs(SQLiteDatabase db, String selection,
                                                   String[] selectionArgs) {
        Cursor cursor = db.query("channels",
                new String[]{"id", "is_custom", "is_removed"}, selection,
                selectionArgs, null, null, null);
        DbChannel.DbData res = null;
        if (cursor.moveToFirst()) {
            int colIdIndex = cursor.getColumnIndex("id");
            int colIsCustomIndex = cursor.getColumnIndex("is_custom");
            int colIsRemovedIndex = cursor.getColumnIndex("is_removed");

            int columnId = cursor.getInt(colIdIndex);
            boolean isCustom = cursor.getInt(colIsCustomIndex) == 1;
            boolean isRemoved = cursor.getInt(colIsRemovedIndex) == 1;
            res = new DbChannel.DbData(columnId, isCustom, isRemoved);
        }

        cursor.close();
        return res;
    }

    /**
     * The query always filters with channelIdSelection, not with the selection argument, so
     * selectionArgs must hold exactly one channel id string. Returns -1 when no row has that
     * channel id.
     */
    public int getIdByChannelArg(SQLiteDatabase db, String selection,
                                 String[] selectionArgs) {
        Cursor cursor = db.query("channels",
                new String[]{"id"}, channelIdSelection,
                selectionArgs, null, null, null);
        int res = -1;
        if (cursor.moveToFirst()) {
            res = cursor.getInt(cursor.getColumnIndex("id"));
        }

        cursor.close();
        return res;
    }

    /* returns list with added channels */
    public <T extends DataModel.ChannelData> List<DbChannel<T>> insertChannels(SQLiteDatabase db,
                                                                   List<T> channels) {
        List<DbChannel<T>> channelList = new ArrayList<>();
        // An empty list is returned for null or empty input, which keeps null free to signal a
        // rolled-back transaction.
        if (channels == null || channels.size() <= 0) {
            return channelList;
        }

        boolean status = false;
        // All lookups, updates and inserts run in one transaction. An exception anywhere rolls
        // back every channel and the method returns null.
        db.beginTransaction();
        try {
            // One ContentValues is reused across the loop, and each pass overwrites the same two
            // keys. The flags are never put, so an update keeps a row's existing flags and an
            // insert leaves them NULL.
            ContentValues cv = new ContentValues();
            for (T channelData : channels) {
                cv.put("channel_id", channelData.id);
                cv.put("chanel_data", gson.toJson(channelData));
                String[] channelIdArgs = new String[]{Integer.toString(channelData.id)};
                // An existing row keeps its id and flags, and that same DbData is returned for it.
                DbChannel.DbData curDbData = getDbDataByChannelArgs(db, channelIdSelection, channelIdArgs);
                long id;
                if (curDbData != null) {
                    db.updateWithOnConflict("channels", cv,
                            channelIdSelection, channelIdArgs, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    // Takes the new rowid returned by the insert as DbData.id, and reports the new
                    // row as neither custom nor removed.
                    id = db.insertWithOnConflict("channels", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                    curDbData = new DbChannel.DbData((int) id, false, false);
                }
                DbChannel<T> channel = new DbChannel<>();
                channel.channelData = channelData;
                channel.dbData = curDbData;
                channelList.add(channel);
            }
            // endTransaction commits only if this line was reached, which is why it comes after
            // the loop and before status is set.
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            status = false;
        } finally {
            db.endTransaction();
        }

        if (status) {
            return channelList;
        } else {
            return null;
        }
    }

    /**
     * Inserts without looking up channel_id first, so a channel id that already exists gets a
     * second row. Returns the new row id cast to int, or -1 when the insert is ignored or fails.
     */
    public int addCustomChannel(SQLiteDatabase db, DataModel.ChannelData channelData) {
        ContentValues cv = new ContentValues();
        cv.put("channel_id", channelData.id);
        cv.put("chanel_data", gson.toJson(channelData));
        cv.put("is_custom", true);
        return ((int) db.insertWithOnConflict("channels", null, cv, SQLiteDatabase.CONFLICT_IGNORE));
    }

    /**
     * Deletes each channel by its row id, not its channel id, one statement at a time. The deletes
     * are not grouped in a transaction here.
     */
    public void removeChannels(SQLiteDatabase db, Collection<DbChannel<DataModel.ChannelData>> channels) {
        for (DbChannel<DataModel.ChannelData> channel : channels) {
            int id = channel.dbData.id;
            db.delete("channels", "id = ?", new String[]{id+""});
        }
    }

    public boolean removeChannel(SQLiteDatabase db, int id) {
        // Returns true when at least one row with that row id was deleted.
        int ret = db.delete("channels", "id = ?", new String[]{id+""});
        return ret > 0;
    }

    public boolean isChannelFavorite(SQLiteDatabase db, int channelId) {
        String[] columns = {"base_channel_id"};
        String selection = baseChannelIdSelection;
        String[] columnArgs = {channelId+""};
        Cursor cursor = db.query("favorites", columns, selection, columnArgs, null, null, null);
        // moveToFirst returns true exactly when the query found at least one favorites row for the
        // id.
        boolean res = cursor.moveToFirst();
        cursor.close();
        return res;
    }

    public boolean removeFavorite(SQLiteDatabase db, int channelId) {
        int ret = db.delete("favorites", "base_channel_id = ?", new String[]{channelId+""});
        return ret > 0;
    }

    /**
     * Works as an upsert. The update runs first, and it refreshes the timestamp when the row
     * exists. If the update does not report exactly one changed row, a new row is inserted.
     * Example: the first call changes 0 rows, inserts, and returns true. A second call changes 1
     * row and moves the channel to the top of getFavoriteChannels.
     */
    public boolean setFavorite(SQLiteDatabase db, int channelId) {
        ContentValues cv = new ContentValues();
        cv.put("base_channel_id", channelId);
        cv.put("timestamp", System.currentTimeMillis());
        long updateRes = db.updateWithOnConflict("favorites", cv, "base_channel_id = ?",
                new String[]{Integer.toString(channelId)}, SQLiteDatabase.CONFLICT_IGNORE);
        boolean success = false;
        if (updateRes != 1) {
            long insertRes = db.insertWithOnConflict("favorites", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            // insertWithOnConflict returns -1 when the insert was ignored or failed, and that is
            // the only case reported as false.
            if (insertRes == -1) {
                success = false;
            } else {
                success = true;
            }
        } else {
            success = true;
        }

        return success;
    }

    /**
     * Passing false deletes every favorites row for the id, so it returns true only if the channel
     * was a favorite.
     */
    public boolean setChannelFavorite(SQLiteDatabase db, int channelId, boolean isFavorite) {
        if (isFavorite) {
            return setFavorite(db, channelId);
        } else {
            return removeFavorite(db, channelId);
        }
    }

    /**
     * Uses the same update-then-insert pattern as setFavorite on the time table, so each call
     * stamps the channel as just played. The insert result is not checked.
     */
    public void setPlayed(SQLiteDatabase db, int channelId) {
        ContentValues cv = new ContentValues();
        cv.put("base_channel_id", channelId);
        cv.put("timestamp", System.currentTimeMillis());
        long res = db.updateWithOnConflict("time", cv, "base_channel_id = ?",
                new String[]{Integer.toString(channelId)}, SQLiteDatabase.CONFLICT_IGNORE);
        if (res != 1) {
            db.insertWithOnConflict("time", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public List<DbChannel<DataModel.ChannelData>> getCustomChannels(SQLiteDatabase db,
                 int limit, int offset) {
        // Newest custom channels come first, because a higher row id means a later insert.
        String selection = "is_custom = 1";
        String[] selectionArgs = null;
        String orderBy = "id DESC";
        return getChannelsByArgs(db, limit, offset, selection, selectionArgs, orderBy);
    }

    public List<DbChannel<DataModel.ChannelData>> getChannelsByArgs(SQLiteDatabase db,
                 int limit, int offset, String selection, String[] selectionArgs, String orderBy) {
        String table = "channels";
        // Passing null columns selects every column. The limit string takes SQLite's
        // "offset,limit" form, so offset 20 and limit 10 give "20,10", which returns rows 21 to 30
        // in orderBy order.
        Cursor cursor = db.query(false, table, null, selection,
                selectionArgs, null, null, orderBy,
                Integer.toString(offset) + "," + Integer.toString(limit));
        List<DbChannel<DataModel.ChannelData>> res = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                DbChannel<DataModel.ChannelData> customChannel = new DbChannel<>();
                int colIdIndex = cursor.getColumnIndex("id");
                int colChannelDataIndex = cursor.getColumnIndex("chanel_data");
                int colIsCustomIndex = cursor.getColumnIndex("is_custom");
                int colIsRemovedIndex = cursor.getColumnIndex("is_removed");

                String jsonData = cursor.getString(colChannelDataIndex);
                DataModel.ChannelData channelData = gson.fromJson(jsonData, DataModel.ChannelData.class);
                int columnId = cursor.getInt(colIdIndex);
                boolean isCustom = cursor.getInt(colIsCustomIndex) == 1;
                boolean isRemoved = cursor.getInt(colIsRemovedIndex) == 1;
                customChannel.channelData = channelData;
                customChannel.dbData = new DbChannel.DbData(columnId, isCustom, isRemoved);
                res.add(customChannel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }

    public List<DbChannel<DataModel.ChannelData>> getFavoriteChannels(SQLiteDatabase db,
                 int limit, int offset) {
        // Favorites sort by the time each channel was last marked, most recent first.
        String table = "favorites";
        return getJoinedChannels(db, table, limit, offset);
    }

    public List<DbChannel<DataModel.ChannelData>> getPlayedChannels(SQLiteDatabase db,
                 int limit, int offset) {
        // Played channels sort by the time each was last played, most recent first.
        String table = "time";
        return getJoinedChannels(db, table, limit, offset);
    }

    public List<DbChannel<DataModel.ChannelData>> getJoinedChannels(SQLiteDatabase db,
                 String table, int limit, int offset) {
        // The table argument is pasted into the SQL text, so it must be a real table name with
        // timestamp and base_channel_id columns. base_channel_id is matched against the channels
        // row id, not channel_id.
        table = "channels as C inner join " + table + " as T on C.id = T.base_channel_id";
        String orderBy = "timestamp DESC";
        // C.id is aliased to id so getColumnIndex("id") below finds it. The unqualified timestamp
        // in orderBy resolves to T because channels has no such column.
        Cursor cursor = db.query(false, table, new String[]{"C.id as id", "chanel_data",
                        "is_custom", "is_removed"}, null,
                null, null, null, orderBy,
                Integer.toString(offset) + "," + Integer.toString(limit));
        List<DbChannel<DataModel.ChannelData>> res = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                DbChannel<DataModel.ChannelData> customChannel = new DbChannel<>();
                int colIdIndex = cursor.getColumnIndex("id");
                int colChannelDataIndex = cursor.getColumnIndex("chanel_data");
                int colIsCustomIndex = cursor.getColumnIndex("is_custom");
                int colIsRemovedIndex = cursor.getColumnIndex("is_removed");

                String jsonData = cursor.getString(colChannelDataIndex);
                DataModel.ChannelData channelData = gson.fromJson(jsonData, DataModel.ChannelData.class);
                int columnId = cursor.getInt(colIdIndex);
                boolean isCustom = cursor.getInt(colIsCustomIndex) == 1;
                boolean isRemoved = cursor.getInt(colIsRemovedIndex) == 1;
                customChannel.channelData = channelData;
                customChannel.dbData =
                        new DbChannel.DbData(columnId, isCustom, isRemoved);
                res.add(customChannel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }

    /**
     * Passes each key's dbData.id, which is the row id, as base_channel_id, matching the join in
     * getJoinedChannels. Each entry is written on its own, and the boolean results are dropped.
     */
    public void setFavoriteChannels(SQLiteDatabase db, Map<DbChannel<DataModel.ChannelData>, Boolean> channelIsFavoriteMapping) {
        for (Map.Entry<DbChannel<DataModel.ChannelData>, Boolean> entry : channelIsFavoriteMapping.entrySet()) {
            setChannelFavorite(db, entry.getKey().dbData.id, entry.getValue());
        }
    }

    /**
     * Keys are used directly as base_channel_id values. SparseArray visits them in ascending key
     * order.
     */
    public void setFavoriteChannels(SQLiteDatabase db, SparseArray<Boolean> channelIdsIsFavoriteMapping) {
        for (int i = 0; i < channelIdsIsFavoriteMapping.size(); ++i) {
            int key = channelIdsIsFavoriteMapping.keyAt(i);
            setChannelFavorite(db, key, channelIdsIsFavoriteMapping.get(key));
        }
    }
}
