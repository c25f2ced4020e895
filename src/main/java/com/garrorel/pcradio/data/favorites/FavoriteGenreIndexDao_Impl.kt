package com.garrorel.pcradio.data.favorites

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.domain.favorites.FavoriteGenreFacet

import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FavoriteGenreIndexDao_Impl(
  __db: RoomDatabase,
) : FavoriteGenreIndexDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFavoriteIndexStation: EntityInsertAdapter<FavoriteIndexStation>

  private val __insertAdapterOfFavoriteIndexLink: EntityInsertAdapter<FavoriteIndexLink>

  private val __insertAdapterOfFavoriteIndexLabel: EntityInsertAdapter<FavoriteIndexLabel>

  private val __insertAdapterOfFavoriteIndexLabel_1: EntityInsertAdapter<FavoriteIndexLabel>

  private val __insertAdapterOfFavoriteDetailSnapshot: EntityInsertAdapter<FavoriteDetailSnapshot>

  private val __insertAdapterOfFavoriteDimensionLink: EntityInsertAdapter<FavoriteDimensionLink>

  private val __insertAdapterOfFavoriteDimensionLabel: EntityInsertAdapter<FavoriteDimensionLabel>
  init {
    this.__db = __db
    this.__insertAdapterOfFavoriteIndexStation = object : EntityInsertAdapter<FavoriteIndexStation>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_index_stations` (`stationId`,`updatedAt`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteIndexStation) {
        statement.bindLong(1, entity.stationId.toLong())
        statement.bindLong(2, entity.updatedAt)
      }
    }
    this.__insertAdapterOfFavoriteIndexLink = object : EntityInsertAdapter<FavoriteIndexLink>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_index_links` (`stationId`,`genreId`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteIndexLink) {
        statement.bindLong(1, entity.stationId.toLong())
        statement.bindLong(2, entity.genreId.toLong())
      }
    }
    this.__insertAdapterOfFavoriteIndexLabel = object : EntityInsertAdapter<FavoriteIndexLabel>() {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `favorite_index_labels` (`genreId`,`language`,`name`,`imageUrl`,`updatedAt`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteIndexLabel) {
        statement.bindLong(1, entity.genreId.toLong())
        statement.bindText(2, entity.language)
        statement.bindText(3, entity.name)
        val _tmpImageUrl: String? = entity.imageUrl
        if (_tmpImageUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpImageUrl)
        }
        statement.bindLong(5, entity.updatedAt)
      }
    }
    this.__insertAdapterOfFavoriteIndexLabel_1 = object : EntityInsertAdapter<FavoriteIndexLabel>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_index_labels` (`genreId`,`language`,`name`,`imageUrl`,`updatedAt`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteIndexLabel) {
        statement.bindLong(1, entity.genreId.toLong())
        statement.bindText(2, entity.language)
        statement.bindText(3, entity.name)
        val _tmpImageUrl: String? = entity.imageUrl
        if (_tmpImageUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpImageUrl)
        }
        statement.bindLong(5, entity.updatedAt)
      }
    }
    this.__insertAdapterOfFavoriteDetailSnapshot = object : EntityInsertAdapter<FavoriteDetailSnapshot>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_detail_snapshots` (`stationId`,`updatedAt`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteDetailSnapshot) {
        statement.bindLong(1, entity.stationId.toLong())
        statement.bindLong(2, entity.updatedAt)
      }
    }
    this.__insertAdapterOfFavoriteDimensionLink = object : EntityInsertAdapter<FavoriteDimensionLink>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_dimension_links` (`stationId`,`kind`,`optionId`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteDimensionLink) {
        statement.bindLong(1, entity.stationId.toLong())
        statement.bindText(2, entity.kind)
        statement.bindLong(3, entity.optionId.toLong())
      }
    }
    this.__insertAdapterOfFavoriteDimensionLabel = object : EntityInsertAdapter<FavoriteDimensionLabel>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_dimension_labels` (`kind`,`optionId`,`language`,`name`,`imageUrl`,`updatedAt`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteDimensionLabel) {
        statement.bindText(1, entity.kind)
        statement.bindLong(2, entity.optionId.toLong())
        statement.bindText(3, entity.language)
        statement.bindText(4, entity.name)
        val _tmpImageUrl: String? = entity.imageUrl
        if (_tmpImageUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpImageUrl)
        }
        statement.bindLong(6, entity.updatedAt)
      }
    }
  }

  public override suspend fun insertStation(station: FavoriteIndexStation): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteIndexStation.insert(_connection, station)
  }

  public override suspend fun insertLinks(links: List<FavoriteIndexLink>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteIndexLink.insert(_connection, links)
  }

  public override suspend fun seedLabels(labels: List<FavoriteIndexLabel>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteIndexLabel.insert(_connection, labels)
  }

  public override suspend fun insertLabels(labels: List<FavoriteIndexLabel>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteIndexLabel_1.insert(_connection, labels)
  }

  public override suspend fun insertDetailSnapshot(snapshot: FavoriteDetailSnapshot): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteDetailSnapshot.insert(_connection, snapshot)
  }

  public override suspend fun insertDimensionLinks(links: List<FavoriteDimensionLink>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteDimensionLink.insert(_connection, links)
  }

  public override suspend fun insertDimensionLabel(label: FavoriteDimensionLabel): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteDimensionLabel.insert(_connection, label)
  }

  public override suspend fun deleteLinks(stationId: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM favorite_index_links WHERE stationId=?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, stationId.toLong())
      _stmt.step()
    }
  }

  public override suspend fun deleteDimensionLinks(stationId: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM favorite_dimension_links WHERE stationId=?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, stationId.toLong())
      _stmt.step()
    }
  }

  public override suspend fun missingStationIds(limit: Int, updatedBefore: Long): List<Int> {
    val _sql: String =
        "SELECT DISTINCT f.stationId FROM favorite_stations f LEFT JOIN favorite_index_stations s ON s.stationId=f.stationId WHERE s.stationId IS NULL OR s.updatedAt < ? ORDER BY f.stationId LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, updatedBefore)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override suspend fun missingDetailIds(limit: Int, updatedBefore: Long): List<Int> {
    val _sql: String =
        "SELECT DISTINCT f.stationId FROM favorite_stations f LEFT JOIN favorite_detail_snapshots s ON s.stationId=f.stationId WHERE s.stationId IS NULL OR s.updatedAt < ? ORDER BY f.stationId LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, updatedBefore)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override suspend fun staleLabelIds(language: String, updatedBefore: Long): List<Int> {
    val _sql: String =
        "SELECT DISTINCT g.genreId FROM favorite_index_links g JOIN favorite_stations f ON f.stationId=g.stationId LEFT JOIN favorite_index_labels l ON l.genreId=g.genreId AND l.language=? WHERE l.genreId IS NULL OR l.updatedAt < ?"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, language)
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedBefore)
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override suspend fun staleDimensionLabelIds(
    kind: String,
    language: String,
    updatedBefore: Long,
  ): List<Int> {
    val _sql: String =
        "SELECT DISTINCT g.optionId FROM favorite_dimension_links g JOIN favorite_stations f ON f.stationId=g.stationId LEFT JOIN favorite_dimension_labels l ON l.kind=g.kind AND l.optionId=g.optionId AND l.language=? WHERE g.kind=? AND (l.optionId IS NULL OR l.updatedAt < ?)"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, language)
        _argIndex = 2
        _stmt.bindText(_argIndex, kind)
        _argIndex = 3
        _stmt.bindLong(_argIndex, updatedBefore)
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override suspend fun hasMissingLabels(): Boolean {
    val _sql: String =
        "SELECT EXISTS(SELECT 1 FROM favorite_index_links g JOIN favorite_stations f ON f.stationId=g.stationId WHERE NOT EXISTS(SELECT 1 FROM favorite_index_labels l WHERE l.genreId=g.genreId))"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      }
    }
  }

  public override suspend fun matchingFavorites(
    folderId: Int,
    genreIds: List<Int>,
  ): List<FavoriteStationDto> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT f.* FROM favorite_stations f WHERE f.folderId=")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND EXISTS (SELECT 1 FROM favorite_index_links g WHERE g.stationId=f.stationId AND g.genreId IN (")
    val _inputSize: Int = genreIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")) ORDER BY f.position,f.stationId")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, folderId.toLong())
        _argIndex = 2
        for (_item: Int in genreIds) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAddedToFolderAt: Int = getColumnIndexOrThrow(_stmt, "addedToFolderAt")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _result: MutableList<FavoriteStationDto> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: FavoriteStationDto
          val _tmpStationId: Int
          _tmpStationId = _stmt.getLong(_columnIndexOfStationId).toInt()
          val _tmpFolderId: Int
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpAddedToFolderAt: Long
          _tmpAddedToFolderAt = _stmt.getLong(_columnIndexOfAddedToFolderAt)
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          _item_1 = FavoriteStationDto(_tmpStationId,_tmpFolderId,_tmpCreatedAt,_tmpAddedToFolderAt,_tmpPosition)
          _result.add(_item_1)
        }
        _result
      }
    }
  }

  public override suspend fun matchingDimensionIds(
    folderId: Int,
    kind: String,
    optionIds: List<Int>,
  ): List<Int> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT DISTINCT f.stationId FROM favorite_stations f JOIN favorite_dimension_links g ON g.stationId=f.stationId WHERE f.folderId=")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND g.kind=")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND g.optionId IN (")
    val _inputSize: Int = optionIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, folderId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, kind)
        _argIndex = 3
        for (_item: Int in optionIds) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: Int
          _item_1 = _stmt.getLong(0).toInt()
          _result.add(_item_1)
        }
        _result
      }
    }
  }

  public override fun observeFacets(language: String): Flow<List<FavoriteGenreFacet>> {
    val _sql: String =
        "SELECT f.folderId, g.genreId AS id, l.name, l.imageUrl, COUNT(DISTINCT f.stationId) AS stationsCount FROM favorite_stations f JOIN favorite_index_links g ON g.stationId=f.stationId JOIN favorite_index_labels l ON l.genreId=g.genreId AND l.language=COALESCE((SELECT language FROM favorite_index_labels WHERE genreId=g.genreId AND language=?), (SELECT language FROM favorite_index_labels WHERE genreId=g.genreId AND language='en'), (SELECT MIN(language) FROM favorite_index_labels WHERE genreId=g.genreId)) GROUP BY f.folderId,g.genreId ORDER BY l.name COLLATE NOCASE,g.genreId"
    return createFlow(__db, false, arrayOf("favorite_stations", "favorite_index_links",
        "favorite_index_labels")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, language)
        val _result: MutableList<FavoriteGenreFacet> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteGenreFacet
          val _tmpFolderId: Int
          _tmpFolderId = _stmt.getLong(0).toInt()
          val _tmpId: Int
          _tmpId = _stmt.getLong(1).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(2)
          val _tmpImageUrl: String?
          if (_stmt.isNull(3)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(3)
          }
          val _tmpStationsCount: Int
          _tmpStationsCount = _stmt.getLong(4).toInt()
          _item = FavoriteGenreFacet(_tmpFolderId,_tmpId,_tmpName,_tmpImageUrl,_tmpStationsCount)
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override fun observeDimensionFacets(kind: String, language: String): Flow<List<FavoriteGenreFacet>> {
    val _sql: String =
        "SELECT f.folderId, g.optionId AS id, l.name, l.imageUrl, COUNT(DISTINCT f.stationId) AS stationsCount FROM favorite_stations f JOIN favorite_dimension_links g ON g.stationId=f.stationId JOIN favorite_dimension_labels l ON l.kind=g.kind AND l.optionId=g.optionId AND l.language=COALESCE((SELECT language FROM favorite_dimension_labels WHERE kind=g.kind AND optionId=g.optionId AND language=?), (SELECT language FROM favorite_dimension_labels WHERE kind=g.kind AND optionId=g.optionId AND language='en'), (SELECT MIN(language) FROM favorite_dimension_labels WHERE kind=g.kind AND optionId=g.optionId)) WHERE g.kind=? GROUP BY f.folderId,g.optionId ORDER BY l.name COLLATE NOCASE,g.optionId"
    return createFlow(__db, false, arrayOf("favorite_stations", "favorite_dimension_links",
        "favorite_dimension_labels")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, language)
        _argIndex = 2
        _stmt.bindText(_argIndex, kind)
        val _result: MutableList<FavoriteGenreFacet> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteGenreFacet
          val _tmpFolderId: Int
          _tmpFolderId = _stmt.getLong(0).toInt()
          val _tmpId: Int
          _tmpId = _stmt.getLong(1).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(2)
          val _tmpImageUrl: String?
          if (_stmt.isNull(3)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(3)
          }
          val _tmpStationsCount: Int
          _tmpStationsCount = _stmt.getLong(4).toInt()
          _item = FavoriteGenreFacet(_tmpFolderId,_tmpId,_tmpName,_tmpImageUrl,_tmpStationsCount)
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override suspend fun replaceStation(
    station: FavoriteIndexStation,
    links: List<FavoriteIndexLink>,
    labels: List<FavoriteIndexLabel>,
  ): Unit = performInTransactionSuspending(__db) {
    super@FavoriteGenreIndexDao_Impl.replaceStation(station, links, labels)
  }

  public override suspend fun replaceDetails(snapshot: FavoriteDetailSnapshot,
      links: List<FavoriteDimensionLink>): Unit = performInTransactionSuspending(__db) {
    super@FavoriteGenreIndexDao_Impl.replaceDetails(snapshot, links)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
