/*
 * Owns the SQLite file "stable.db", which holds only the favorites table, and hands out one cached
 * DAO for it. Creating the file builds the table, and any version upgrade drops the table and
 * rebuilds it. close clears the cached DAO, so a later getFavoritesDao call builds a new one.
 */
package com.garrorel.pcradio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garrorel.pcradio.data.FavoriteItem;

import java.sql.SQLException;

public class DatabaseHelperStable extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "stable.db";
    /**
     * When this number rises above the version stored in an existing file, onUpgrade runs on the
     * next open.
     */
    private static final int DATABASE_VERSION = 1;

    private RuntimeExceptionDao<FavoriteItem, Integer> favoritesDao = null;

    public DatabaseHelperStable(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelperStable.class.getName(), "onCreate");
            // SQL failures are logged and rethrown as unchecked exceptions, because these
            // overrides cannot declare SQLException.
            TableUtils.createTable(connectionSource, FavoriteItem.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelperStable.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            Log.i(DatabaseHelperStable.class.getName(), "onUpgrade");
            // The true argument tells ORMLite to ignore drop errors, such as a missing table. Each
            // upgrade discards every stored favorite instead of migrating it.
            TableUtils.dropTable(connectionSource, FavoriteItem.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelperStable.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    public RuntimeExceptionDao<FavoriteItem, Integer> getFavoritesDao() throws SQLException {
        // The DAO is built on first use and reused until close.
        if (favoritesDao == null) {
            favoritesDao = getRuntimeExceptionDao(FavoriteItem.class);
        }
        return favoritesDao;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the cache after super.close stops the DAO of a closed helper from being handed
        // out again.
        favoritesDao = null;
    }
}
