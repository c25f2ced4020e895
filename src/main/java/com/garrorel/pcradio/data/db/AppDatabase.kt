/*
 * Declares the app's single Room database: its tables, schema version 35 and its DAO accessors,
 * plus a builder that opens the file and registers every migration. Callers obtain the database
 * from build and then reach each table only through the DAOs it exposes. Changing an entity's
 * columns means raising the version and appending a matching migration. Without one, Room refuses
 * to open an installed database at the older version.
 */
package com.garrorel.pcradio.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.garrorel.pcradio.Migration18To19
import com.garrorel.pcradio.Migration19To20
import com.garrorel.pcradio.Migration20To21
import com.garrorel.pcradio.Migration21To22
import com.garrorel.pcradio.Migration22To23
import com.garrorel.pcradio.Migration23To24
import com.garrorel.pcradio.Migration24To25
import com.garrorel.pcradio.Migration25To26
import com.garrorel.pcradio.Migration26To27
import com.garrorel.pcradio.Migration27To28
import com.garrorel.pcradio.Migration28To29
import com.garrorel.pcradio.Migration29To30
import com.garrorel.pcradio.Migration30To31
import com.garrorel.pcradio.Migration31To32
import com.garrorel.pcradio.data.account.AccountFavoriteSyncDao
import com.garrorel.pcradio.data.account.COLLECTION_MIGRATION_32_33
import com.garrorel.pcradio.data.account.CollectionActiveEntity
import com.garrorel.pcradio.data.account.CollectionDao
import com.garrorel.pcradio.data.account.CollectionProfileEntity
import com.garrorel.pcradio.data.account.FavoriteFolderIdentity
import com.garrorel.pcradio.data.dto.AlarmDao
import com.garrorel.pcradio.data.dto.AlarmDto
import com.garrorel.pcradio.data.dto.FavoriteCountryDao
import com.garrorel.pcradio.data.dto.FavoriteCountryDto
import com.garrorel.pcradio.data.dto.FavoriteFolderDao
import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.data.dto.FavoriteGenreDao
import com.garrorel.pcradio.data.dto.FavoriteGenreDto
import com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDao
import com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDto
import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import com.garrorel.pcradio.data.dto.FavoriteLanguageDto
import com.garrorel.pcradio.data.dto.FavoriteStationDao
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.data.dto.HistoryDao
import com.garrorel.pcradio.data.dto.PinnedFilterCardDao
import com.garrorel.pcradio.data.dto.PinnedFilterCardDto
import com.garrorel.pcradio.data.dto.SearchHistoryDao
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.data.dto.UserStationHistoryDao
import com.garrorel.pcradio.data.dto.UserStationHistoryDto
import com.garrorel.pcradio.data.favorites.FAVORITE_DIMENSIONS_MIGRATION_34_35
import com.garrorel.pcradio.data.favorites.FAVORITE_GENRE_INDEX_MIGRATION_33_34
import com.garrorel.pcradio.data.favorites.FavoriteDetailSnapshot
import com.garrorel.pcradio.data.favorites.FavoriteDimensionLabel
import com.garrorel.pcradio.data.favorites.FavoriteDimensionLink
import com.garrorel.pcradio.data.favorites.FavoriteGenreIndexDao
import com.garrorel.pcradio.data.favorites.FavoriteIndexLabel
import com.garrorel.pcradio.data.favorites.FavoriteIndexLink
import com.garrorel.pcradio.data.favorites.FavoriteIndexStation

/**
 * Room database. Room generates the body of each abstract DAO accessor, so adding a DAO means
 * declaring one more abstract method here.
 */
@Database(
    entities = [
        FavoriteStationDto::class,
        FavoriteDetailSnapshot::class,
        FavoriteDimensionLink::class,
        FavoriteDimensionLabel::class,
        FavoriteIndexStation::class,
        FavoriteIndexLink::class,
        FavoriteIndexLabel::class,
        FavoriteFolderDto::class,
        SearchHistoryEntity::class,
        HistoryStationIdEntity::class,
        AlarmDto::class,
        FavoriteGenreDto::class,
        FavoriteCountryDto::class,
        FavoriteLanguageDto::class,
        PinnedFilterCardDto::class,
        FavoriteGenreStationPositionDto::class,
        UserStationDto::class,
        UserStationHistoryDto::class,
        FavoriteFolderIdentity::class,
        CollectionProfileEntity::class,
        CollectionActiveEntity::class,
    ],
    version = 35,
)
/**
 * Each entity class listed in the annotation becomes a table, and a table removed from that list
 * stays in existing databases unless a migration drops it.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun historyDao(): HistoryDao
    abstract fun alarmDao(): AlarmDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun userStationDao(): UserStationDao
    abstract fun userStationHistoryDao(): UserStationHistoryDao
    abstract fun favoriteStationDao(): FavoriteStationDao
    abstract fun favoriteFolderDao(): FavoriteFolderDao
    abstract fun favoriteGenreDao(): FavoriteGenreDao
    abstract fun favoriteGenreIndexDao(): FavoriteGenreIndexDao
    abstract fun favoriteCountryDao(): FavoriteCountryDao
    abstract fun favoriteLanguageDao(): FavoriteLanguageDao
    abstract fun pinnedFilterCardDao(): PinnedFilterCardDao
    abstract fun favoriteGenreStationPositionDao(): FavoriteGenreStationPositionDao
    /**
     * Declared internal, so only code in this module can obtain these two DAOs, while the rest are
     * public.
     */
    internal abstract fun collectionDao(): CollectionDao
    internal abstract fun accountFavoriteSyncDao(): AccountFavoriteSyncDao

    /**
     * MIGRATIONS walks versions 18 to 35 one step at a time, mixing migration classes with
     * migration constants from the account and favorites packages. A database at version 30, for
     * example, runs 30 to 31, then 31 to 32, then the three constants to reach 35. An installed
     * database older than 18 has no path, so opening it fails.
     */
    companion object {
        /**
         * Room uses this as the database file name, so renaming it would open a fresh, empty
         * database and leave the old file unused.
         */
        const val NAME = "pcradio_database"

        /** Every migration from version 18 up to the current one, in order. */
        val MIGRATIONS = arrayOf(
            Migration18To19(), Migration19To20(), Migration20To21(), Migration21To22(),
            Migration22To23(), Migration23To24(), Migration24To25(), Migration25To26(),
            Migration26To27(), Migration27To28(), Migration28To29(), Migration29To30(),
            Migration30To31(), Migration31To32(), COLLECTION_MIGRATION_32_33,
            FAVORITE_GENRE_INDEX_MIGRATION_33_34, FAVORITE_DIMENSIONS_MIGRATION_34_35,
        )

        /**
         * Builds from applicationContext so the database never retains an Activity or Service.
         * Every call creates a separate instance over the same file, and the spread operator
         * passes the MIGRATIONS array as varargs.
         */
        fun build(context: Context): AppDatabase =
            Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, NAME)
                .addMigrations(*MIGRATIONS)
                .build()
    }
}
