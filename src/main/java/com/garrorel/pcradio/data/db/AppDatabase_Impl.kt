package com.garrorel.pcradio.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.garrorel.pcradio.data.account.AccountFavoriteSyncDao
import com.garrorel.pcradio.data.account.AccountFavoriteSyncDao_Impl
import com.garrorel.pcradio.data.account.CollectionDao
import com.garrorel.pcradio.data.account.CollectionDao_Impl
import com.garrorel.pcradio.data.dto.AlarmDao
import com.garrorel.pcradio.data.dto.AlarmDao_Impl
import com.garrorel.pcradio.data.dto.FavoriteCountryDao
import com.garrorel.pcradio.data.dto.FavoriteCountryDao_Impl
import com.garrorel.pcradio.data.dto.FavoriteFolderDao
import com.garrorel.pcradio.data.dto.FavoriteFolderDao_Impl
import com.garrorel.pcradio.data.dto.FavoriteGenreDao
import com.garrorel.pcradio.data.dto.FavoriteGenreDao_Impl
import com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDao
import com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDao_Impl
import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import com.garrorel.pcradio.data.dto.FavoriteLanguageDao_Impl
import com.garrorel.pcradio.data.dto.FavoriteStationDao
import com.garrorel.pcradio.data.dto.FavoriteStationDao_Impl
import com.garrorel.pcradio.data.dto.HistoryDao
import com.garrorel.pcradio.data.dto.HistoryDao_Impl
import com.garrorel.pcradio.data.dto.PinnedFilterCardDao
import com.garrorel.pcradio.data.dto.PinnedFilterCardDao_Impl
import com.garrorel.pcradio.data.dto.SearchHistoryDao
import com.garrorel.pcradio.data.dto.SearchHistoryDao_Impl
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.dto.UserStationDao_Impl
import com.garrorel.pcradio.data.dto.UserStationHistoryDao
import com.garrorel.pcradio.data.dto.UserStationHistoryDao_Impl
import com.garrorel.pcradio.data.favorites.FavoriteGenreIndexDao
import com.garrorel.pcradio.data.favorites.FavoriteGenreIndexDao_Impl
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class AppDatabase_Impl : AppDatabase() {
  private val _collectionDao: Lazy<CollectionDao> = lazy {
    CollectionDao_Impl(this)
  }

  private val _accountFavoriteSyncDao: Lazy<AccountFavoriteSyncDao> = lazy {
    AccountFavoriteSyncDao_Impl(this)
  }

  private val _favoriteGenreIndexDao: Lazy<FavoriteGenreIndexDao> = lazy {
    FavoriteGenreIndexDao_Impl(this)
  }

  private val _favoriteStationDao: Lazy<FavoriteStationDao> = lazy {
    FavoriteStationDao_Impl(this)
  }

  private val _favoriteFolderDao: Lazy<FavoriteFolderDao> = lazy {
    FavoriteFolderDao_Impl(this)
  }

  private val _searchHistoryDao: Lazy<SearchHistoryDao> = lazy {
    SearchHistoryDao_Impl(this)
  }

  private val _historyDao: Lazy<HistoryDao> = lazy {
    HistoryDao_Impl(this)
  }

  private val _alarmDao: Lazy<AlarmDao> = lazy {
    AlarmDao_Impl(this)
  }

  private val _favoriteGenreDao: Lazy<FavoriteGenreDao> = lazy {
    FavoriteGenreDao_Impl(this)
  }

  private val _favoriteCountryDao: Lazy<FavoriteCountryDao> = lazy {
    FavoriteCountryDao_Impl(this)
  }

  private val _favoriteLanguageDao: Lazy<FavoriteLanguageDao> = lazy {
    FavoriteLanguageDao_Impl(this)
  }

  private val _pinnedFilterCardDao: Lazy<PinnedFilterCardDao> = lazy {
    PinnedFilterCardDao_Impl(this)
  }

  private val _favoriteGenreStationPositionDao: Lazy<FavoriteGenreStationPositionDao> = lazy {
    FavoriteGenreStationPositionDao_Impl(this)
  }

  private val _userStationDao: Lazy<UserStationDao> = lazy {
    UserStationDao_Impl(this)
  }

  private val _userStationHistoryDao: Lazy<UserStationHistoryDao> = lazy {
    UserStationHistoryDao_Impl(this)
  }

  public override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(35,
        "17287c55b168c50889cc02dd64df07ec", "f563aff5231593c9d8579ae54f54cbe0") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_stations` (`stationId` INTEGER NOT NULL, `folderId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `addedToFolderAt` INTEGER NOT NULL, `position` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`stationId`, `folderId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_detail_snapshots` (`stationId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`stationId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_dimension_links` (`stationId` INTEGER NOT NULL, `kind` TEXT NOT NULL, `optionId` INTEGER NOT NULL, PRIMARY KEY(`stationId`, `kind`, `optionId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_dimension_links_kind_optionId_stationId` ON `favorite_dimension_links` (`kind`, `optionId`, `stationId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_dimension_labels` (`kind` TEXT NOT NULL, `optionId` INTEGER NOT NULL, `language` TEXT NOT NULL, `name` TEXT NOT NULL, `imageUrl` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`kind`, `optionId`, `language`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_index_stations` (`stationId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`stationId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_index_links` (`stationId` INTEGER NOT NULL, `genreId` INTEGER NOT NULL, PRIMARY KEY(`stationId`, `genreId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_index_links_genreId_stationId` ON `favorite_index_links` (`genreId`, `stationId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_index_labels` (`genreId` INTEGER NOT NULL, `language` TEXT NOT NULL, `name` TEXT NOT NULL, `imageUrl` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`genreId`, `language`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_folders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `history_station` (`stationId` INTEGER NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`stationId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `alarms` (`id` INTEGER NOT NULL, `alarmName` TEXT NOT NULL, `stationId` TEXT NOT NULL, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `repeatDays` TEXT NOT NULL, `isEnabled` INTEGER NOT NULL, `isRepeat` INTEGER NOT NULL, `isGradualVolumeIncreaseEnabled` INTEGER NOT NULL, `maxVolumeFraction` REAL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_genres` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_countries` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_languages` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pinned_filter_cards` (`itemType` TEXT NOT NULL, `itemId` INTEGER NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`itemType`, `itemId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_genre_station_positions` (`parentGenreId` INTEGER NOT NULL, `stationId` INTEGER NOT NULL, `position` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`parentGenreId`, `stationId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_genre_station_positions_stationId` ON `favorite_genre_station_positions` (`stationId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_stations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `genreId` INTEGER, `genreName` TEXT, `genreIds` TEXT, `genreNames` TEXT, `countryId` INTEGER, `countryName` TEXT, `regionId` INTEGER, `regionName` TEXT, `cityId` INTEGER, `cityName` TEXT, `description` TEXT NOT NULL, `logoFileName` TEXT, `streamUrl` TEXT NOT NULL, `websiteUrl` TEXT, `isEnabled` INTEGER NOT NULL, `position` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_station_history` (`userStationId` INTEGER NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`userStationId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_folder_identity` (`localId` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `position` INTEGER NOT NULL, `localOnly` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`localId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `account_collection_profile` (`scope` TEXT NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`scope`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `account_collection_active` (`id` INTEGER NOT NULL, `scope` TEXT NOT NULL, `revision` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '17287c55b168c50889cc02dd64df07ec')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `favorite_stations`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_detail_snapshots`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_dimension_links`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_dimension_labels`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_index_stations`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_index_links`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_index_labels`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_folders`")
        connection.execSQL("DROP TABLE IF EXISTS `search_history`")
        connection.execSQL("DROP TABLE IF EXISTS `history_station`")
        connection.execSQL("DROP TABLE IF EXISTS `alarms`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_genres`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_countries`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_languages`")
        connection.execSQL("DROP TABLE IF EXISTS `pinned_filter_cards`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_genre_station_positions`")
        connection.execSQL("DROP TABLE IF EXISTS `user_stations`")
        connection.execSQL("DROP TABLE IF EXISTS `user_station_history`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_folder_identity`")
        connection.execSQL("DROP TABLE IF EXISTS `account_collection_profile`")
        connection.execSQL("DROP TABLE IF EXISTS `account_collection_active`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsFavoriteStations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteStations.put("stationId", TableInfo.Column("stationId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteStations.put("folderId", TableInfo.Column("folderId", "INTEGER", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteStations.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteStations.put("addedToFolderAt", TableInfo.Column("addedToFolderAt",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteStations.put("position", TableInfo.Column("position", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteStations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteStations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteStations: TableInfo = TableInfo("favorite_stations",
            _columnsFavoriteStations, _foreignKeysFavoriteStations, _indicesFavoriteStations)
        val _existingFavoriteStations: TableInfo = read(connection, "favorite_stations")
        if (!_infoFavoriteStations.equals(_existingFavoriteStations)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_stations(com.garrorel.pcradio.data.dto.FavoriteStationDto).
              | Expected:
              |""".trimMargin() + _infoFavoriteStations + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteStations)
        }
        val _columnsFavoriteDetailSnapshots: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteDetailSnapshots.put("stationId", TableInfo.Column("stationId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDetailSnapshots.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteDetailSnapshots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteDetailSnapshots: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteDetailSnapshots: TableInfo = TableInfo("favorite_detail_snapshots",
            _columnsFavoriteDetailSnapshots, _foreignKeysFavoriteDetailSnapshots,
            _indicesFavoriteDetailSnapshots)
        val _existingFavoriteDetailSnapshots: TableInfo = read(connection,
            "favorite_detail_snapshots")
        if (!_infoFavoriteDetailSnapshots.equals(_existingFavoriteDetailSnapshots)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_detail_snapshots(com.garrorel.pcradio.data.favorites.FavoriteDetailSnapshot).
              | Expected:
              |""".trimMargin() + _infoFavoriteDetailSnapshots + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteDetailSnapshots)
        }
        val _columnsFavoriteDimensionLinks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteDimensionLinks.put("stationId", TableInfo.Column("stationId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDimensionLinks.put("kind", TableInfo.Column("kind", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDimensionLinks.put("optionId", TableInfo.Column("optionId", "INTEGER", true,
            3, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteDimensionLinks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteDimensionLinks: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFavoriteDimensionLinks.add(TableInfo.Index("index_favorite_dimension_links_kind_optionId_stationId",
            false, listOf("kind", "optionId", "stationId"), listOf("ASC", "ASC", "ASC")))
        val _infoFavoriteDimensionLinks: TableInfo = TableInfo("favorite_dimension_links",
            _columnsFavoriteDimensionLinks, _foreignKeysFavoriteDimensionLinks,
            _indicesFavoriteDimensionLinks)
        val _existingFavoriteDimensionLinks: TableInfo = read(connection,
            "favorite_dimension_links")
        if (!_infoFavoriteDimensionLinks.equals(_existingFavoriteDimensionLinks)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_dimension_links(com.garrorel.pcradio.data.favorites.FavoriteDimensionLink).
              | Expected:
              |""".trimMargin() + _infoFavoriteDimensionLinks + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteDimensionLinks)
        }
        val _columnsFavoriteDimensionLabels: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteDimensionLabels.put("kind", TableInfo.Column("kind", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDimensionLabels.put("optionId", TableInfo.Column("optionId", "INTEGER",
            true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDimensionLabels.put("language", TableInfo.Column("language", "TEXT", true, 3,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDimensionLabels.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDimensionLabels.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteDimensionLabels.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteDimensionLabels: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteDimensionLabels: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteDimensionLabels: TableInfo = TableInfo("favorite_dimension_labels",
            _columnsFavoriteDimensionLabels, _foreignKeysFavoriteDimensionLabels,
            _indicesFavoriteDimensionLabels)
        val _existingFavoriteDimensionLabels: TableInfo = read(connection,
            "favorite_dimension_labels")
        if (!_infoFavoriteDimensionLabels.equals(_existingFavoriteDimensionLabels)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_dimension_labels(com.garrorel.pcradio.data.favorites.FavoriteDimensionLabel).
              | Expected:
              |""".trimMargin() + _infoFavoriteDimensionLabels + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteDimensionLabels)
        }
        val _columnsFavoriteIndexStations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteIndexStations.put("stationId", TableInfo.Column("stationId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteIndexStations.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteIndexStations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteIndexStations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteIndexStations: TableInfo = TableInfo("favorite_index_stations",
            _columnsFavoriteIndexStations, _foreignKeysFavoriteIndexStations,
            _indicesFavoriteIndexStations)
        val _existingFavoriteIndexStations: TableInfo = read(connection, "favorite_index_stations")
        if (!_infoFavoriteIndexStations.equals(_existingFavoriteIndexStations)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_index_stations(com.garrorel.pcradio.data.favorites.FavoriteIndexStation).
              | Expected:
              |""".trimMargin() + _infoFavoriteIndexStations + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteIndexStations)
        }
        val _columnsFavoriteIndexLinks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteIndexLinks.put("stationId", TableInfo.Column("stationId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteIndexLinks.put("genreId", TableInfo.Column("genreId", "INTEGER", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteIndexLinks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteIndexLinks: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFavoriteIndexLinks.add(TableInfo.Index("index_favorite_index_links_genreId_stationId",
            false, listOf("genreId", "stationId"), listOf("ASC", "ASC")))
        val _infoFavoriteIndexLinks: TableInfo = TableInfo("favorite_index_links",
            _columnsFavoriteIndexLinks, _foreignKeysFavoriteIndexLinks,
            _indicesFavoriteIndexLinks)
        val _existingFavoriteIndexLinks: TableInfo = read(connection, "favorite_index_links")
        if (!_infoFavoriteIndexLinks.equals(_existingFavoriteIndexLinks)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_index_links(com.garrorel.pcradio.data.favorites.FavoriteIndexLink).
              | Expected:
              |""".trimMargin() + _infoFavoriteIndexLinks + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteIndexLinks)
        }
        val _columnsFavoriteIndexLabels: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteIndexLabels.put("genreId", TableInfo.Column("genreId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteIndexLabels.put("language", TableInfo.Column("language", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteIndexLabels.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteIndexLabels.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteIndexLabels.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteIndexLabels: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteIndexLabels: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteIndexLabels: TableInfo = TableInfo("favorite_index_labels",
            _columnsFavoriteIndexLabels, _foreignKeysFavoriteIndexLabels,
            _indicesFavoriteIndexLabels)
        val _existingFavoriteIndexLabels: TableInfo = read(connection, "favorite_index_labels")
        if (!_infoFavoriteIndexLabels.equals(_existingFavoriteIndexLabels)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_index_labels(com.garrorel.pcradio.data.favorites.FavoriteIndexLabel).
              | Expected:
              |""".trimMargin() + _infoFavoriteIndexLabels + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteIndexLabels)
        }
        val _columnsFavoriteFolders: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteFolders.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteFolders.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteFolders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteFolders: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteFolders: TableInfo = TableInfo("favorite_folders", _columnsFavoriteFolders,
            _foreignKeysFavoriteFolders, _indicesFavoriteFolders)
        val _existingFavoriteFolders: TableInfo = read(connection, "favorite_folders")
        if (!_infoFavoriteFolders.equals(_existingFavoriteFolders)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_folders(com.garrorel.pcradio.data.dto.FavoriteFolderDto).
              | Expected:
              |""".trimMargin() + _infoFavoriteFolders + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteFolders)
        }
        val _columnsSearchHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSearchHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchHistory.put("query", TableInfo.Column("query", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchHistory.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSearchHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSearchHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSearchHistory: TableInfo = TableInfo("search_history", _columnsSearchHistory,
            _foreignKeysSearchHistory, _indicesSearchHistory)
        val _existingSearchHistory: TableInfo = read(connection, "search_history")
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |search_history(com.garrorel.pcradio.data.db.SearchHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoSearchHistory + """
              |
              | Found:
              |""".trimMargin() + _existingSearchHistory)
        }
        val _columnsHistoryStation: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHistoryStation.put("stationId", TableInfo.Column("stationId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryStation.put("date", TableInfo.Column("date", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHistoryStation: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHistoryStation: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHistoryStation: TableInfo = TableInfo("history_station", _columnsHistoryStation,
            _foreignKeysHistoryStation, _indicesHistoryStation)
        val _existingHistoryStation: TableInfo = read(connection, "history_station")
        if (!_infoHistoryStation.equals(_existingHistoryStation)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |history_station(com.garrorel.pcradio.data.db.HistoryStationIdEntity).
              | Expected:
              |""".trimMargin() + _infoHistoryStation + """
              |
              | Found:
              |""".trimMargin() + _existingHistoryStation)
        }
        val _columnsAlarms: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAlarms.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("alarmName", TableInfo.Column("alarmName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("stationId", TableInfo.Column("stationId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("hour", TableInfo.Column("hour", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("minute", TableInfo.Column("minute", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("repeatDays", TableInfo.Column("repeatDays", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("isEnabled", TableInfo.Column("isEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("isRepeat", TableInfo.Column("isRepeat", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("isGradualVolumeIncreaseEnabled",
            TableInfo.Column("isGradualVolumeIncreaseEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("maxVolumeFraction", TableInfo.Column("maxVolumeFraction", "REAL", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAlarms: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAlarms: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAlarms: TableInfo = TableInfo("alarms", _columnsAlarms, _foreignKeysAlarms,
            _indicesAlarms)
        val _existingAlarms: TableInfo = read(connection, "alarms")
        if (!_infoAlarms.equals(_existingAlarms)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |alarms(com.garrorel.pcradio.data.dto.AlarmDto).
              | Expected:
              |""".trimMargin() + _infoAlarms + """
              |
              | Found:
              |""".trimMargin() + _existingAlarms)
        }
        val _columnsFavoriteGenres: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteGenres.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteGenres.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteGenres.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteGenres: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteGenres: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteGenres: TableInfo = TableInfo("favorite_genres", _columnsFavoriteGenres,
            _foreignKeysFavoriteGenres, _indicesFavoriteGenres)
        val _existingFavoriteGenres: TableInfo = read(connection, "favorite_genres")
        if (!_infoFavoriteGenres.equals(_existingFavoriteGenres)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_genres(com.garrorel.pcradio.data.dto.FavoriteGenreDto).
              | Expected:
              |""".trimMargin() + _infoFavoriteGenres + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteGenres)
        }
        val _columnsFavoriteCountries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteCountries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteCountries.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteCountries.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteCountries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteCountries: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteCountries: TableInfo = TableInfo("favorite_countries",
            _columnsFavoriteCountries, _foreignKeysFavoriteCountries, _indicesFavoriteCountries)
        val _existingFavoriteCountries: TableInfo = read(connection, "favorite_countries")
        if (!_infoFavoriteCountries.equals(_existingFavoriteCountries)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_countries(com.garrorel.pcradio.data.dto.FavoriteCountryDto).
              | Expected:
              |""".trimMargin() + _infoFavoriteCountries + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteCountries)
        }
        val _columnsFavoriteLanguages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteLanguages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteLanguages.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteLanguages.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteLanguages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteLanguages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteLanguages: TableInfo = TableInfo("favorite_languages",
            _columnsFavoriteLanguages, _foreignKeysFavoriteLanguages, _indicesFavoriteLanguages)
        val _existingFavoriteLanguages: TableInfo = read(connection, "favorite_languages")
        if (!_infoFavoriteLanguages.equals(_existingFavoriteLanguages)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_languages(com.garrorel.pcradio.data.dto.FavoriteLanguageDto).
              | Expected:
              |""".trimMargin() + _infoFavoriteLanguages + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteLanguages)
        }
        val _columnsPinnedFilterCards: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPinnedFilterCards.put("itemType", TableInfo.Column("itemType", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPinnedFilterCards.put("itemId", TableInfo.Column("itemId", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPinnedFilterCards.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPinnedFilterCards: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPinnedFilterCards: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPinnedFilterCards: TableInfo = TableInfo("pinned_filter_cards",
            _columnsPinnedFilterCards, _foreignKeysPinnedFilterCards, _indicesPinnedFilterCards)
        val _existingPinnedFilterCards: TableInfo = read(connection, "pinned_filter_cards")
        if (!_infoPinnedFilterCards.equals(_existingPinnedFilterCards)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |pinned_filter_cards(com.garrorel.pcradio.data.dto.PinnedFilterCardDto).
              | Expected:
              |""".trimMargin() + _infoPinnedFilterCards + """
              |
              | Found:
              |""".trimMargin() + _existingPinnedFilterCards)
        }
        val _columnsFavoriteGenreStationPositions: MutableMap<String, TableInfo.Column> =
            mutableMapOf()
        _columnsFavoriteGenreStationPositions.put("parentGenreId",
            TableInfo.Column("parentGenreId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteGenreStationPositions.put("stationId", TableInfo.Column("stationId",
            "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteGenreStationPositions.put("position", TableInfo.Column("position",
            "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteGenreStationPositions: MutableSet<TableInfo.ForeignKey> =
            mutableSetOf()
        val _indicesFavoriteGenreStationPositions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFavoriteGenreStationPositions.add(TableInfo.Index("index_favorite_genre_station_positions_stationId",
            false, listOf("stationId"), listOf("ASC")))
        val _infoFavoriteGenreStationPositions: TableInfo =
            TableInfo("favorite_genre_station_positions", _columnsFavoriteGenreStationPositions,
            _foreignKeysFavoriteGenreStationPositions, _indicesFavoriteGenreStationPositions)
        val _existingFavoriteGenreStationPositions: TableInfo = read(connection,
            "favorite_genre_station_positions")
        if (!_infoFavoriteGenreStationPositions.equals(_existingFavoriteGenreStationPositions)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_genre_station_positions(com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDto).
              | Expected:
              |""".trimMargin() + _infoFavoriteGenreStationPositions + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteGenreStationPositions)
        }
        val _columnsUserStations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserStations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("genreId", TableInfo.Column("genreId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("genreName", TableInfo.Column("genreName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("genreIds", TableInfo.Column("genreIds", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("genreNames", TableInfo.Column("genreNames", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("countryId", TableInfo.Column("countryId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("countryName", TableInfo.Column("countryName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("regionId", TableInfo.Column("regionId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("regionName", TableInfo.Column("regionName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("cityId", TableInfo.Column("cityId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("cityName", TableInfo.Column("cityName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("description", TableInfo.Column("description", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("logoFileName", TableInfo.Column("logoFileName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("streamUrl", TableInfo.Column("streamUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("websiteUrl", TableInfo.Column("websiteUrl", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("isEnabled", TableInfo.Column("isEnabled", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("position", TableInfo.Column("position", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStations.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserStations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserStations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserStations: TableInfo = TableInfo("user_stations", _columnsUserStations,
            _foreignKeysUserStations, _indicesUserStations)
        val _existingUserStations: TableInfo = read(connection, "user_stations")
        if (!_infoUserStations.equals(_existingUserStations)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |user_stations(com.garrorel.pcradio.data.dto.UserStationDto).
              | Expected:
              |""".trimMargin() + _infoUserStations + """
              |
              | Found:
              |""".trimMargin() + _existingUserStations)
        }
        val _columnsUserStationHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserStationHistory.put("userStationId",
            TableInfo.Column("userStationId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserStationHistory.put("date", TableInfo.Column("date", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserStationHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserStationHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserStationHistory: TableInfo = TableInfo("user_station_history",
            _columnsUserStationHistory, _foreignKeysUserStationHistory, _indicesUserStationHistory)
        val _existingUserStationHistory: TableInfo = read(connection, "user_station_history")
        if (!_infoUserStationHistory.equals(_existingUserStationHistory)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |user_station_history(com.garrorel.pcradio.data.dto.UserStationHistoryDto).
              | Expected:
              |""".trimMargin() + _infoUserStationHistory + """
              |
              | Found:
              |""".trimMargin() + _existingUserStationHistory)
        }
        val _columnsFavoriteFolderIdentity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteFolderIdentity.put("localId", TableInfo.Column("localId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteFolderIdentity.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteFolderIdentity.put("position", TableInfo.Column("position", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteFolderIdentity.put("localOnly", TableInfo.Column("localOnly", "INTEGER",
            true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteFolderIdentity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteFolderIdentity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteFolderIdentity: TableInfo = TableInfo("favorite_folder_identity",
            _columnsFavoriteFolderIdentity, _foreignKeysFavoriteFolderIdentity,
            _indicesFavoriteFolderIdentity)
        val _existingFavoriteFolderIdentity: TableInfo = read(connection,
            "favorite_folder_identity")
        if (!_infoFavoriteFolderIdentity.equals(_existingFavoriteFolderIdentity)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_folder_identity(com.garrorel.pcradio.data.account.FavoriteFolderIdentity).
              | Expected:
              |""".trimMargin() + _infoFavoriteFolderIdentity + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteFolderIdentity)
        }
        val _columnsAccountCollectionProfile: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAccountCollectionProfile.put("scope", TableInfo.Column("scope", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAccountCollectionProfile.put("payload", TableInfo.Column("payload", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAccountCollectionProfile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAccountCollectionProfile: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAccountCollectionProfile: TableInfo = TableInfo("account_collection_profile",
            _columnsAccountCollectionProfile, _foreignKeysAccountCollectionProfile,
            _indicesAccountCollectionProfile)
        val _existingAccountCollectionProfile: TableInfo = read(connection,
            "account_collection_profile")
        if (!_infoAccountCollectionProfile.equals(_existingAccountCollectionProfile)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |account_collection_profile(com.garrorel.pcradio.data.account.CollectionProfileEntity).
              | Expected:
              |""".trimMargin() + _infoAccountCollectionProfile + """
              |
              | Found:
              |""".trimMargin() + _existingAccountCollectionProfile)
        }
        val _columnsAccountCollectionActive: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAccountCollectionActive.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccountCollectionActive.put("scope", TableInfo.Column("scope", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccountCollectionActive.put("revision", TableInfo.Column("revision", "INTEGER", true,
            0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAccountCollectionActive: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAccountCollectionActive: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAccountCollectionActive: TableInfo = TableInfo("account_collection_active",
            _columnsAccountCollectionActive, _foreignKeysAccountCollectionActive,
            _indicesAccountCollectionActive)
        val _existingAccountCollectionActive: TableInfo = read(connection,
            "account_collection_active")
        if (!_infoAccountCollectionActive.equals(_existingAccountCollectionActive)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |account_collection_active(com.garrorel.pcradio.data.account.CollectionActiveEntity).
              | Expected:
              |""".trimMargin() + _infoAccountCollectionActive + """
              |
              | Found:
              |""".trimMargin() + _existingAccountCollectionActive)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "favorite_stations",
        "favorite_detail_snapshots", "favorite_dimension_links", "favorite_dimension_labels",
        "favorite_index_stations", "favorite_index_links", "favorite_index_labels",
        "favorite_folders", "search_history", "history_station", "alarms", "favorite_genres",
        "favorite_countries", "favorite_languages", "pinned_filter_cards",
        "favorite_genre_station_positions", "user_stations", "user_station_history",
        "favorite_folder_identity", "account_collection_profile", "account_collection_active")
  }

  public override fun clearAllTables() {
    super.performClear(false, "favorite_stations", "favorite_detail_snapshots",
        "favorite_dimension_links", "favorite_dimension_labels", "favorite_index_stations",
        "favorite_index_links", "favorite_index_labels", "favorite_folders", "search_history",
        "history_station", "alarms", "favorite_genres", "favorite_countries", "favorite_languages",
        "pinned_filter_cards", "favorite_genre_station_positions", "user_stations",
        "user_station_history", "favorite_folder_identity", "account_collection_profile",
        "account_collection_active")
  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(CollectionDao::class, CollectionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AccountFavoriteSyncDao::class,
        AccountFavoriteSyncDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteGenreIndexDao::class,
        FavoriteGenreIndexDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteStationDao::class, FavoriteStationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteFolderDao::class, FavoriteFolderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SearchHistoryDao::class, SearchHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HistoryDao::class, HistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AlarmDao::class, AlarmDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteGenreDao::class, FavoriteGenreDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteCountryDao::class, FavoriteCountryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteLanguageDao::class, FavoriteLanguageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PinnedFilterCardDao::class, PinnedFilterCardDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteGenreStationPositionDao::class,
        FavoriteGenreStationPositionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserStationDao::class, UserStationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserStationHistoryDao::class, UserStationHistoryDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  internal override fun collectionDao(): CollectionDao = _collectionDao.value

  internal override fun accountFavoriteSyncDao(): AccountFavoriteSyncDao = _accountFavoriteSyncDao.value

  public override fun favoriteGenreIndexDao(): FavoriteGenreIndexDao = _favoriteGenreIndexDao.value

  public override fun favoriteStationDao(): FavoriteStationDao = _favoriteStationDao.value

  public override fun favoriteFolderDao(): FavoriteFolderDao = _favoriteFolderDao.value

  public override fun searchHistoryDao(): SearchHistoryDao = _searchHistoryDao.value

  public override fun historyDao(): HistoryDao = _historyDao.value

  public override fun alarmDao(): AlarmDao = _alarmDao.value

  public override fun favoriteGenreDao(): FavoriteGenreDao = _favoriteGenreDao.value

  public override fun favoriteCountryDao(): FavoriteCountryDao = _favoriteCountryDao.value

  public override fun favoriteLanguageDao(): FavoriteLanguageDao = _favoriteLanguageDao.value

  public override fun pinnedFilterCardDao(): PinnedFilterCardDao = _pinnedFilterCardDao.value

  public override fun favoriteGenreStationPositionDao(): FavoriteGenreStationPositionDao =
      _favoriteGenreStationPositionDao.value

  public override fun userStationDao(): UserStationDao = _userStationDao.value

  public override fun userStationHistoryDao(): UserStationHistoryDao = _userStationHistoryDao.value
}
