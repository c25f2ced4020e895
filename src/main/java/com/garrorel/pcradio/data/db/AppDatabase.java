/*
 * Declares the Room database type that hands out the DAOs for history, alarms, search history,
 * user stations, favourite stations, folders, genres, countries and languages, pinned filter
 * cards, genre station positions, collections and account favourite sync. The class is abstract,
 * so a generated Room implementation supplies each accessor, and code reaches these tables only
 * through these methods. Adding a table group means adding another abstract accessor here.
 */
package com.garrorel.pcradio.data.db;

import androidx.room.RoomDatabase;

import com.garrorel.pcradio.data.account.AccountFavoriteSyncDao;
import com.garrorel.pcradio.data.account.CollectionDao;
import com.garrorel.pcradio.data.dto.AlarmDao;
import com.garrorel.pcradio.data.dto.FavoriteCountryDao;
import com.garrorel.pcradio.data.dto.FavoriteFolderDao;
import com.garrorel.pcradio.data.dto.FavoriteGenreDao;
import com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDao;
import com.garrorel.pcradio.data.dto.FavoriteLanguageDao;
import com.garrorel.pcradio.data.dto.FavoriteStationDao;
import com.garrorel.pcradio.data.dto.HistoryDao;
import com.garrorel.pcradio.data.dto.PinnedFilterCardDao;
import com.garrorel.pcradio.data.dto.SearchHistoryDao;
import com.garrorel.pcradio.data.dto.UserStationDao;
import com.garrorel.pcradio.data.dto.UserStationHistoryDao;
import com.garrorel.pcradio.data.favorites.FavoriteGenreIndexDao;

/**
 * Each accessor takes no arguments and returns the DAO for one group of tables, drawn from the
 * account, dto and favorites packages.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract HistoryDao historyDao();
    public abstract AlarmDao alarmDao();
    public abstract SearchHistoryDao searchHistoryDao();
    public abstract UserStationDao userStationDao();
    public abstract UserStationHistoryDao userStationHistoryDao();
    public abstract FavoriteStationDao favoriteStationDao();
    public abstract FavoriteFolderDao favoriteFolderDao();
    public abstract FavoriteGenreDao favoriteGenreDao();
    public abstract FavoriteGenreIndexDao favoriteGenreIndexDao();
    public abstract FavoriteCountryDao favoriteCountryDao();
    public abstract FavoriteLanguageDao favoriteLanguageDao();
    public abstract PinnedFilterCardDao pinnedFilterCardDao();
    public abstract FavoriteGenreStationPositionDao favoriteGenreStationPositionDao();
    /**
     * These two keep the $app_release suffix as part of their method names, so callers must use
     * the names exactly as written.
     */
    public abstract CollectionDao collectionDao$app_release();
    public abstract AccountFavoriteSyncDao accountFavoriteSyncDao$app_release();
}
