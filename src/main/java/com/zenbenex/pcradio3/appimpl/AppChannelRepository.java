/*
 * Runs all channel database work through one shared helper and a reference-counted SQLiteDatabase.
 * A single process-wide instance is created lazily. Every repository operation locks on the static
 * helper, opens the database through openDatabase, delegates the actual query or write to the
 * helper with that database, and then closes it again. The connection is therefore open only while
 * some operation sits between its open and close calls, and openDatabase and closeDatabase must
 * always be called in pairs.
 */
package com.zenbenex.pcradio3.appimpl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.zenbenex.radio.db.DbChannelHelper;
import com.zenbenex.radio.domain.ChannelRepository;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;

import java.util.List;
import java.util.Map;

public class AppChannelRepository implements ChannelRepository {

    private static AppChannelRepository instance = null;
    /**
     * Static, so it serves both as the instance's helper and as the lock used by every operation;
     * it is set once, by the first initializeInstance call.
     */
    private static DbChannelHelper dbHelper;

    /**
     * Number of openDatabase calls not yet matched by closeDatabase; the database handle is shared
     * while this is above zero.
     */
    private int openCount;
    private SQLiteDatabase database;

    /**
     * Only the first call has any effect; later calls, even with a different helper, leave both
     * the instance and the helper unchanged.
     */
    public static synchronized void initializeInstance(DbChannelHelper dbHelper) {
        if (instance == null) {
            instance = new AppChannelRepository();
            AppChannelRepository.dbHelper = dbHelper;
        }
    }

    /**
     * Builds a helper from the given context only when no instance exists yet, so the context
     * passed on later calls is ignored.
     */
    public static synchronized AppChannelRepository getInstance(Context context) {
        if (instance == null) {
            initializeInstance(new DbChannelHelper(context));
        }
        return instance;
    }

    /**
     * Only the step from 0 to 1 opens a writable database; nested calls reuse it. With two
     * overlapping users, the first open gets a new handle and the second gets the same one. The
     * first close leaves it open at count 1, and the second close drops the count to 0 and closes
     * it.
     */
    public synchronized SQLiteDatabase openDatabase() {
        openCount++;
        if(openCount == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        openCount--;
        if(openCount == 0) {
            database.close();
        }
    }

    @Override
    public <T extends DataModel$ChannelData> List<DbChannel<T>> insertChannels(List<T> channels) {
        // Holding the helper's lock for the whole open, use and close sequence makes operations
        // run one at a time, so the count goes 0, 1, 0 around each one. Every operation below
        // follows this same pattern.
        synchronized (dbHelper) {
            SQLiteDatabase database = openDatabase();
            List<DbChannel<T>> result = dbHelper.insertChannels(database, channels);
            closeDatabase();
            return result;
        }
    }

    @Override
    public int addCustomChannel(DataModel$ChannelData channel) {
        synchronized (dbHelper) {
            SQLiteDatabase database = openDatabase();
            int result = dbHelper.addCustomChannel(database, channel);
            closeDatabase();
            return result;
        }
    }

    @Override
    public boolean removeChannel(int id) {
        synchronized (dbHelper) {
            SQLiteDatabase database = openDatabase();
            boolean result = dbHelper.removeChannel(database, id);
            closeDatabase();
            return result;
        }
    }

    @Override
    public boolean isChannelFavorite(int id) {
        synchronized (dbHelper) {
            SQLiteDatabase database = openDatabase();
            boolean result = dbHelper.isChannelFavorite(database, id);
            closeDatabase();
            return result;
        }
    }

    @Override
    public boolean setChannelFavorite(int id, boolean isFavorite) {
        synchronized (dbHelper) {
            SQLiteDatabase database = openDatabase();
            boolean result = dbHelper.setChannelFavorite(database, id, isFavorite);
            closeDatabase();
            return result;
        }
    }

    @Override
    public void setPlayed(int channelId) {
        synchronized (dbHelper) {
            SQLiteDatabase database = openDatabase();
            dbHelper.setPlayed(database,channelId);
            closeDatabase();
        }
    }

    @Override
    public List<DbChannel<DataModel$ChannelData>> getCustomChannels(int limit, int offset) {
        synchronized (dbHelper) {
            SQLiteDatabase database = openDatabase();
            List<DbChannel<DataModel$ChannelData>> result =
                    dbHelper.getCustomChannels(database, limit, offset);
            closeDatabase();
            return result;
        }
    }

    @Override
    public List<DbChannel<DataModel$ChannelData>> getFavoriteChannels(int limit, int offset) {
        synchronized (dbHelper) {
            SQLiteDatabase database = openDatabase();
            List<DbChannel<DataModel$ChannelData>> result =
                    dbHelper.getFavoriteChannels(database, limit, offset);
            closeDatabase();
            return result;
        }
    }

    @Override
    public List<DbChannel<DataModel$ChannelData>> getPlayedChannels(int limit, int offset) {
        synchronized (dbHelper) {
            SQLiteDatabase database = openDatabase();
            List<DbChannel<DataModel$ChannelData>> result =
                    dbHelper.getPlayedChannels(database, limit, offset);
            closeDatabase();
            return result;
        }
    }

    @Override
    public void setFavoriteChannels(Map<DbChannel<DataModel$ChannelData>, Boolean> favoritesMap) {
        synchronized (dbHelper) {
            SQLiteDatabase database = openDatabase();
            dbHelper.setFavoriteChannels(database, favoritesMap);
            closeDatabase();
        }
    }

    @Override
    public void setFavoriteChannels(SparseArray<Boolean> favoritesMap) {
        synchronized (dbHelper) {
            SQLiteDatabase database = openDatabase();
            dbHelper.setFavoriteChannels(database, favoritesMap);
            closeDatabase();
        }
    }

}
