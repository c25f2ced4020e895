/*
 * Stores and reads user station rows in the SQLite table user_stations through Room, converting
 * each row to and from UserStationDto. Writes go through one insert adapter (upsert) or plain
 * DELETE statements, and performSuspending runs each of them as a write inside a transaction.
 * One-shot reads run read-only, and the two observe methods return Flows from createFlow that
 * re-run their SELECT whenever Room reports a change to user_stations. The only state the methods
 * share is the RoomDatabase handle in __db, so they can be called in any order. Full-row mapping
 * looks columns up by name; the genre projection reads them by position.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements UserStationDao. The two members that call super@UserStationDao_Impl run bodies
 * defined on the interface itself, and this class adds only a transaction wrapper around
 * replaceOrder.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class UserStationDao_Impl(
  __db: RoomDatabase,
) : UserStationDao {
  /**
   * Database handle used by every query, flow and transaction below. It is assigned once in init
   * from the constructor argument of the same name, which shadows it inside that block.
   */
  private val __db: RoomDatabase

  /**
   * Reusable insert helper, used only by upsert. Room prepares its statement from createQuery and
   * fills it through bind for each entity written.
   */
  private val __insertAdapterOfUserStationDto: EntityInsertAdapter<UserStationDto> =
    object : EntityInsertAdapter<UserStationDto>() {
      // INSERT OR REPLACE makes this an upsert. When the row's primary key or another unique
      // constraint collides, SQLite deletes the old row and inserts this one, so all 20 columns
      // come from the entity. nullif(?, 0) turns an id of 0 into NULL, which SQLite treats as an
      // unset key. For example, id 0 inserts a new row, while id 7 overwrites row 7, or creates it
      // if it is absent.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `user_stations` (`id`,`name`,`genreId`,`genreName`,`genreIds`,`genreNames`,`countryId`,`countryName`,`regionId`,`regionName`,`cityId`,`cityName`,`description`,`logoFileName`,`streamUrl`,`websiteUrl`,`isEnabled`,`position`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds one entity into the 20 placeholders in exactly the column order listed in
      // createQuery. Adding, removing or reordering a column needs matching edits here, in the
      // SQL, and in every reader that builds UserStationDto. Nullable fields bind SQL NULL instead
      // of a value, and the readers turn that back into Kotlin null.
      protected override fun bind(statement: SQLiteStatement, entity: UserStationDto) {
        // The id is bound unconditionally; an id of 0 is what nullif in the SQL converts to NULL.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        // Each nullable field follows the same pattern: it is read once into a local, then either
        // bindNull or a typed bind is used at its fixed index.
        val _tmpGenreId: Int? = entity.genreId
        if (_tmpGenreId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpGenreId.toLong())
        }
        val _tmpGenreName: String? = entity.genreName
        if (_tmpGenreName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpGenreName)
        }
        // genreIds and genreNames are stored as the exact text given. The genre queries later
        // compare this text with = and LIKE, so its format has to match the patterns that callers
        // of those queries build.
        val _tmpGenreIds: String? = entity.genreIds
        if (_tmpGenreIds == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpGenreIds)
        }
        val _tmpGenreNames: String? = entity.genreNames
        if (_tmpGenreNames == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpGenreNames)
        }
        val _tmpCountryId: Int? = entity.countryId
        if (_tmpCountryId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpCountryId.toLong())
        }
        val _tmpCountryName: String? = entity.countryName
        if (_tmpCountryName == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCountryName)
        }
        val _tmpRegionId: Int? = entity.regionId
        if (_tmpRegionId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpRegionId.toLong())
        }
        val _tmpRegionName: String? = entity.regionName
        if (_tmpRegionName == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpRegionName)
        }
        val _tmpCityId: Int? = entity.cityId
        if (_tmpCityId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpCityId.toLong())
        }
        val _tmpCityName: String? = entity.cityName
        if (_tmpCityName == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCityName)
        }
        // description, like name and streamUrl, is non-nullable and is bound with bindText
        // directly, so every write fills that column.
        statement.bindText(13, entity.description)
        val _tmpLogoFileName: String? = entity.logoFileName
        if (_tmpLogoFileName == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpLogoFileName)
        }
        statement.bindText(15, entity.streamUrl)
        val _tmpWebsiteUrl: String? = entity.websiteUrl
        if (_tmpWebsiteUrl == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpWebsiteUrl)
        }
        // SQLite has no boolean type, so isEnabled is stored as 1 or 0. Every reader below maps
        // any nonzero value back to true.
        val _tmp: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(17, _tmp.toLong())
        // position, createdAt and updatedAt are already Long and are bound unchanged. position
        // drives the default and 'my_order' ordering; createdAt drives the newest-first paging.
        statement.bindLong(18, entity.position)
        statement.bindLong(19, entity.createdAt)
        statement.bindLong(20, entity.updatedAt)
      }
    }

  /**
   * Runs before any method can be called, so __db is set whenever a query executes.
   */
  init {
    this.__db = __db
  }

  /**
   * Writes one station inside a write transaction and returns the rowid that SQLite reports for
   * the inserted row. For an entity with id 0 that is the newly assigned id; for an existing id it
   * is that same id after the old row is replaced. Because it writes user_stations, the flows from
   * observeStations and observeGenreProjections re-query afterwards.
   */
  public override suspend fun upsert(dto: UserStationDto): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfUserStationDto.insertAndReturnId(_connection, dto)
    _result
  }

  /**
   * Removes the row whose id matches. An id with no row deletes nothing and raises no error. Like
   * upsert, it runs as a write inside a transaction.
   */
  public override suspend fun deleteById(id: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM user_stations WHERE id = ?"
    // use closes the prepared statement after stepping, even if binding or step throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      // step executes the DELETE. Its return flag is ignored because a DELETE yields no rows.
      _stmt.step()
    }
  }

  /**
   * Deletes every row in one statement. The table and its schema remain, and both observe flows
   * then emit empty lists.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM user_stations"
    // With no WHERE clause and no placeholders, nothing is bound before step.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Emits the whole table as a list and re-queries whenever user_stations changes, so collectors
   * see inserts, deletes and reorders without polling. Each emission is a new list built from
   * scratch.
   */
  public override fun observeStations(): Flow<List<UserStationDto>> {
    // Lowest position comes first. Equal positions put the newest createdAt first, and equal
    // timestamps put the higher id first. Example: rows (id 1, pos 0, t 100), (id 2, pos 0, t 200)
    // and (id 3, pos 1, t 50) come out as 2, 1, 3.
    val _sql: String = "SELECT * FROM user_stations ORDER BY position ASC, createdAt DESC, id DESC"
    // The table-name array tells Room which invalidations re-run this block; a query that also
    // read another table would need that table listed too. The false flag means the block is not
    // wrapped in a transaction.
    return createFlow(__db, false, arrayOf("user_stations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name rather than by position because SELECT * follows the table's
        // schema order. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genreId")
        val _columnIndexOfGenreName: Int = getColumnIndexOrThrow(_stmt, "genreName")
        val _columnIndexOfGenreIds: Int = getColumnIndexOrThrow(_stmt, "genreIds")
        val _columnIndexOfGenreNames: Int = getColumnIndexOrThrow(_stmt, "genreNames")
        val _columnIndexOfCountryId: Int = getColumnIndexOrThrow(_stmt, "countryId")
        val _columnIndexOfCountryName: Int = getColumnIndexOrThrow(_stmt, "countryName")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfRegionName: Int = getColumnIndexOrThrow(_stmt, "regionName")
        val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "cityId")
        val _columnIndexOfCityName: Int = getColumnIndexOrThrow(_stmt, "cityName")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfLogoFileName: Int = getColumnIndexOrThrow(_stmt, "logoFileName")
        val _columnIndexOfStreamUrl: Int = getColumnIndexOrThrow(_stmt, "streamUrl")
        val _columnIndexOfWebsiteUrl: Int = getColumnIndexOrThrow(_stmt, "websiteUrl")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // An empty table leaves this list empty, and that empty list is what the flow emits.
        val _result: MutableList<UserStationDto> = mutableListOf()
        // step returns true while a row is available and false after the last one.
        while (_stmt.step()) {
          val _item: UserStationDto
          val _tmpId: Int
          // Integer columns come back as Long and are narrowed with toInt, which wraps values
          // outside the Int range instead of failing.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          // Every nullable column is checked with isNull first, so SQL NULL becomes Kotlin null
          // instead of being read as a number or as text.
          val _tmpGenreId: Int?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId).toInt()
          }
          val _tmpGenreName: String?
          if (_stmt.isNull(_columnIndexOfGenreName)) {
            _tmpGenreName = null
          } else {
            _tmpGenreName = _stmt.getText(_columnIndexOfGenreName)
          }
          val _tmpGenreIds: String?
          if (_stmt.isNull(_columnIndexOfGenreIds)) {
            _tmpGenreIds = null
          } else {
            _tmpGenreIds = _stmt.getText(_columnIndexOfGenreIds)
          }
          val _tmpGenreNames: String?
          if (_stmt.isNull(_columnIndexOfGenreNames)) {
            _tmpGenreNames = null
          } else {
            _tmpGenreNames = _stmt.getText(_columnIndexOfGenreNames)
          }
          val _tmpCountryId: Int?
          if (_stmt.isNull(_columnIndexOfCountryId)) {
            _tmpCountryId = null
          } else {
            _tmpCountryId = _stmt.getLong(_columnIndexOfCountryId).toInt()
          }
          val _tmpCountryName: String?
          if (_stmt.isNull(_columnIndexOfCountryName)) {
            _tmpCountryName = null
          } else {
            _tmpCountryName = _stmt.getText(_columnIndexOfCountryName)
          }
          val _tmpRegionId: Int?
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _tmpRegionId = null
          } else {
            _tmpRegionId = _stmt.getLong(_columnIndexOfRegionId).toInt()
          }
          val _tmpRegionName: String?
          if (_stmt.isNull(_columnIndexOfRegionName)) {
            _tmpRegionName = null
          } else {
            _tmpRegionName = _stmt.getText(_columnIndexOfRegionName)
          }
          val _tmpCityId: Int?
          if (_stmt.isNull(_columnIndexOfCityId)) {
            _tmpCityId = null
          } else {
            _tmpCityId = _stmt.getLong(_columnIndexOfCityId).toInt()
          }
          val _tmpCityName: String?
          if (_stmt.isNull(_columnIndexOfCityName)) {
            _tmpCityName = null
          } else {
            _tmpCityName = _stmt.getText(_columnIndexOfCityName)
          }
          val _tmpDescription: String
          // description, name and streamUrl are read without a null check, matching their
          // non-nullable types in the entity.
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpLogoFileName: String?
          if (_stmt.isNull(_columnIndexOfLogoFileName)) {
            _tmpLogoFileName = null
          } else {
            _tmpLogoFileName = _stmt.getText(_columnIndexOfLogoFileName)
          }
          val _tmpStreamUrl: String
          _tmpStreamUrl = _stmt.getText(_columnIndexOfStreamUrl)
          val _tmpWebsiteUrl: String?
          if (_stmt.isNull(_columnIndexOfWebsiteUrl)) {
            _tmpWebsiteUrl = null
          } else {
            _tmpWebsiteUrl = _stmt.getText(_columnIndexOfWebsiteUrl)
          }
          val _tmpIsEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          // Any nonzero stored value counts as enabled, so both 1 and 2 give true.
          _tmpIsEnabled = _tmp != 0
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional and must stay in UserStationDto's constructor order. Every
          // full-row reader here passes them in this same order.
          _item =
              UserStationDto(_tmpId,_tmpName,_tmpGenreId,_tmpGenreName,_tmpGenreIds,_tmpGenreNames,_tmpCountryId,_tmpCountryName,_tmpRegionId,_tmpRegionName,_tmpCityId,_tmpCityName,_tmpDescription,_tmpLogoFileName,_tmpStreamUrl,_tmpWebsiteUrl,_tmpIsEnabled,_tmpPosition,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when mapping a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of every row, in the same order as observeStations. It returns a snapshot that
   * later writes do not update.
   */
  public override suspend fun getAllStations(): List<UserStationDto> {
    val _sql: String = "SELECT * FROM user_stations ORDER BY position ASC, createdAt DESC, id DESC"
    // The read-only flag lets Room use a reader connection. No transaction is opened, because a
    // single SELECT already sees one consistent state of the table.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genreId")
        val _columnIndexOfGenreName: Int = getColumnIndexOrThrow(_stmt, "genreName")
        val _columnIndexOfGenreIds: Int = getColumnIndexOrThrow(_stmt, "genreIds")
        val _columnIndexOfGenreNames: Int = getColumnIndexOrThrow(_stmt, "genreNames")
        val _columnIndexOfCountryId: Int = getColumnIndexOrThrow(_stmt, "countryId")
        val _columnIndexOfCountryName: Int = getColumnIndexOrThrow(_stmt, "countryName")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfRegionName: Int = getColumnIndexOrThrow(_stmt, "regionName")
        val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "cityId")
        val _columnIndexOfCityName: Int = getColumnIndexOrThrow(_stmt, "cityName")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfLogoFileName: Int = getColumnIndexOrThrow(_stmt, "logoFileName")
        val _columnIndexOfStreamUrl: Int = getColumnIndexOrThrow(_stmt, "streamUrl")
        val _columnIndexOfWebsiteUrl: Int = getColumnIndexOrThrow(_stmt, "websiteUrl")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<UserStationDto> = mutableListOf()
        // All rows are collected before the list is returned, so the whole table is loaded into
        // memory at once.
        while (_stmt.step()) {
          val _item: UserStationDto
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGenreId: Int?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId).toInt()
          }
          val _tmpGenreName: String?
          if (_stmt.isNull(_columnIndexOfGenreName)) {
            _tmpGenreName = null
          } else {
            _tmpGenreName = _stmt.getText(_columnIndexOfGenreName)
          }
          val _tmpGenreIds: String?
          if (_stmt.isNull(_columnIndexOfGenreIds)) {
            _tmpGenreIds = null
          } else {
            _tmpGenreIds = _stmt.getText(_columnIndexOfGenreIds)
          }
          val _tmpGenreNames: String?
          if (_stmt.isNull(_columnIndexOfGenreNames)) {
            _tmpGenreNames = null
          } else {
            _tmpGenreNames = _stmt.getText(_columnIndexOfGenreNames)
          }
          val _tmpCountryId: Int?
          if (_stmt.isNull(_columnIndexOfCountryId)) {
            _tmpCountryId = null
          } else {
            _tmpCountryId = _stmt.getLong(_columnIndexOfCountryId).toInt()
          }
          val _tmpCountryName: String?
          if (_stmt.isNull(_columnIndexOfCountryName)) {
            _tmpCountryName = null
          } else {
            _tmpCountryName = _stmt.getText(_columnIndexOfCountryName)
          }
          val _tmpRegionId: Int?
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _tmpRegionId = null
          } else {
            _tmpRegionId = _stmt.getLong(_columnIndexOfRegionId).toInt()
          }
          val _tmpRegionName: String?
          if (_stmt.isNull(_columnIndexOfRegionName)) {
            _tmpRegionName = null
          } else {
            _tmpRegionName = _stmt.getText(_columnIndexOfRegionName)
          }
          val _tmpCityId: Int?
          if (_stmt.isNull(_columnIndexOfCityId)) {
            _tmpCityId = null
          } else {
            _tmpCityId = _stmt.getLong(_columnIndexOfCityId).toInt()
          }
          val _tmpCityName: String?
          if (_stmt.isNull(_columnIndexOfCityName)) {
            _tmpCityName = null
          } else {
            _tmpCityName = _stmt.getText(_columnIndexOfCityName)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpLogoFileName: String?
          if (_stmt.isNull(_columnIndexOfLogoFileName)) {
            _tmpLogoFileName = null
          } else {
            _tmpLogoFileName = _stmt.getText(_columnIndexOfLogoFileName)
          }
          val _tmpStreamUrl: String
          _tmpStreamUrl = _stmt.getText(_columnIndexOfStreamUrl)
          val _tmpWebsiteUrl: String?
          if (_stmt.isNull(_columnIndexOfWebsiteUrl)) {
            _tmpWebsiteUrl = null
          } else {
            _tmpWebsiteUrl = _stmt.getText(_columnIndexOfWebsiteUrl)
          }
          val _tmpIsEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp != 0
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              UserStationDto(_tmpId,_tmpName,_tmpGenreId,_tmpGenreName,_tmpGenreIds,_tmpGenreNames,_tmpCountryId,_tmpCountryName,_tmpRegionId,_tmpRegionName,_tmpCityId,_tmpCityName,_tmpDescription,_tmpLogoFileName,_tmpStreamUrl,_tmpWebsiteUrl,_tmpIsEnabled,_tmpPosition,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // _result is the lambda's value and therefore what performSuspending returns; the finally
        // block still runs before it is handed back.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one page ordered newest first, ignoring position entirely, unlike observeStations.
   * limit is the page size and offset the number of rows skipped. For example, limit 20 and offset
   * 40 give the 41st to 60th newest rows, and an offset past the end gives an empty list. In
   * SQLite a negative LIMIT means no limit.
   */
  public override suspend fun getStationsPage(limit: Int, offset: Int): List<UserStationDto> {
    val _sql: String =
        "SELECT * FROM user_stations ORDER BY createdAt DESC, id DESC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are numbered from 1 in the order they appear in the SQL: 1 is LIMIT and 2
        // is OFFSET.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genreId")
        val _columnIndexOfGenreName: Int = getColumnIndexOrThrow(_stmt, "genreName")
        val _columnIndexOfGenreIds: Int = getColumnIndexOrThrow(_stmt, "genreIds")
        val _columnIndexOfGenreNames: Int = getColumnIndexOrThrow(_stmt, "genreNames")
        val _columnIndexOfCountryId: Int = getColumnIndexOrThrow(_stmt, "countryId")
        val _columnIndexOfCountryName: Int = getColumnIndexOrThrow(_stmt, "countryName")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfRegionName: Int = getColumnIndexOrThrow(_stmt, "regionName")
        val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "cityId")
        val _columnIndexOfCityName: Int = getColumnIndexOrThrow(_stmt, "cityName")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfLogoFileName: Int = getColumnIndexOrThrow(_stmt, "logoFileName")
        val _columnIndexOfStreamUrl: Int = getColumnIndexOrThrow(_stmt, "streamUrl")
        val _columnIndexOfWebsiteUrl: Int = getColumnIndexOrThrow(_stmt, "websiteUrl")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<UserStationDto> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserStationDto
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGenreId: Int?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId).toInt()
          }
          val _tmpGenreName: String?
          if (_stmt.isNull(_columnIndexOfGenreName)) {
            _tmpGenreName = null
          } else {
            _tmpGenreName = _stmt.getText(_columnIndexOfGenreName)
          }
          val _tmpGenreIds: String?
          if (_stmt.isNull(_columnIndexOfGenreIds)) {
            _tmpGenreIds = null
          } else {
            _tmpGenreIds = _stmt.getText(_columnIndexOfGenreIds)
          }
          val _tmpGenreNames: String?
          if (_stmt.isNull(_columnIndexOfGenreNames)) {
            _tmpGenreNames = null
          } else {
            _tmpGenreNames = _stmt.getText(_columnIndexOfGenreNames)
          }
          val _tmpCountryId: Int?
          if (_stmt.isNull(_columnIndexOfCountryId)) {
            _tmpCountryId = null
          } else {
            _tmpCountryId = _stmt.getLong(_columnIndexOfCountryId).toInt()
          }
          val _tmpCountryName: String?
          if (_stmt.isNull(_columnIndexOfCountryName)) {
            _tmpCountryName = null
          } else {
            _tmpCountryName = _stmt.getText(_columnIndexOfCountryName)
          }
          val _tmpRegionId: Int?
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _tmpRegionId = null
          } else {
            _tmpRegionId = _stmt.getLong(_columnIndexOfRegionId).toInt()
          }
          val _tmpRegionName: String?
          if (_stmt.isNull(_columnIndexOfRegionName)) {
            _tmpRegionName = null
          } else {
            _tmpRegionName = _stmt.getText(_columnIndexOfRegionName)
          }
          val _tmpCityId: Int?
          if (_stmt.isNull(_columnIndexOfCityId)) {
            _tmpCityId = null
          } else {
            _tmpCityId = _stmt.getLong(_columnIndexOfCityId).toInt()
          }
          val _tmpCityName: String?
          if (_stmt.isNull(_columnIndexOfCityName)) {
            _tmpCityName = null
          } else {
            _tmpCityName = _stmt.getText(_columnIndexOfCityName)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpLogoFileName: String?
          if (_stmt.isNull(_columnIndexOfLogoFileName)) {
            _tmpLogoFileName = null
          } else {
            _tmpLogoFileName = _stmt.getText(_columnIndexOfLogoFileName)
          }
          val _tmpStreamUrl: String
          _tmpStreamUrl = _stmt.getText(_columnIndexOfStreamUrl)
          val _tmpWebsiteUrl: String?
          if (_stmt.isNull(_columnIndexOfWebsiteUrl)) {
            _tmpWebsiteUrl = null
          } else {
            _tmpWebsiteUrl = _stmt.getText(_columnIndexOfWebsiteUrl)
          }
          val _tmpIsEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp != 0
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              UserStationDto(_tmpId,_tmpName,_tmpGenreId,_tmpGenreName,_tmpGenreIds,_tmpGenreNames,_tmpCountryId,_tmpCountryName,_tmpRegionId,_tmpRegionName,_tmpCityId,_tmpCityName,_tmpDescription,_tmpLogoFileName,_tmpStreamUrl,_tmpWebsiteUrl,_tmpIsEnabled,_tmpPosition,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one newest-first page of stations that match a genre in any of five ways. A row
   * matches if its genreId equals genreId, if its genreIds text equals genreIds exactly, or if
   * genreIds matches any of the three LIKE patterns. The conditions are joined with OR, so a row
   * that matches several of them appears once. The patterns are bound verbatim, so % and _ inside
   * them act as wildcards, and SQLite's LIKE ignores ASCII letter case by default.
   */
  public override suspend fun getStationsPageByGenre(
    genreId: Int,
    genreIds: String,
    genreIdsPattern1: String,
    genreIdsPattern2: String,
    genreIdsPattern3: String,
    limit: Int,
    offset: Int,
  ): List<UserStationDto> {
    // trimMargin removes everything up to and including each leading '|', leaving plain SQL. The
    // blank first and last lines are whitespace that SQLite ignores.
    val _sql: String = """
        |
        |        SELECT * FROM user_stations
        |        WHERE genreId = ?
        |            OR genreIds = ?
        |            OR genreIds LIKE ?
        |            OR genreIds LIKE ?
        |            OR genreIds LIKE ?
        |        ORDER BY createdAt DESC, id DESC
        |        LIMIT ? OFFSET ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Seven placeholders are bound in textual order: genreId, the exact genreIds text, the
        // three patterns, then limit and offset. Changing the WHERE clause means renumbering
        // these.
        _stmt.bindLong(_argIndex, genreId.toLong())
        _argIndex = 2
        // genreIds is compared with =, so it matches only a stored text that is identical
        // character for character, case included.
        _stmt.bindText(_argIndex, genreIds)
        _argIndex = 3
        _stmt.bindText(_argIndex, genreIdsPattern1)
        _argIndex = 4
        _stmt.bindText(_argIndex, genreIdsPattern2)
        _argIndex = 5
        _stmt.bindText(_argIndex, genreIdsPattern3)
        _argIndex = 6
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 7
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genreId")
        val _columnIndexOfGenreName: Int = getColumnIndexOrThrow(_stmt, "genreName")
        val _columnIndexOfGenreIds: Int = getColumnIndexOrThrow(_stmt, "genreIds")
        val _columnIndexOfGenreNames: Int = getColumnIndexOrThrow(_stmt, "genreNames")
        val _columnIndexOfCountryId: Int = getColumnIndexOrThrow(_stmt, "countryId")
        val _columnIndexOfCountryName: Int = getColumnIndexOrThrow(_stmt, "countryName")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfRegionName: Int = getColumnIndexOrThrow(_stmt, "regionName")
        val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "cityId")
        val _columnIndexOfCityName: Int = getColumnIndexOrThrow(_stmt, "cityName")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfLogoFileName: Int = getColumnIndexOrThrow(_stmt, "logoFileName")
        val _columnIndexOfStreamUrl: Int = getColumnIndexOrThrow(_stmt, "streamUrl")
        val _columnIndexOfWebsiteUrl: Int = getColumnIndexOrThrow(_stmt, "websiteUrl")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<UserStationDto> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserStationDto
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGenreId: Int?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId).toInt()
          }
          val _tmpGenreName: String?
          if (_stmt.isNull(_columnIndexOfGenreName)) {
            _tmpGenreName = null
          } else {
            _tmpGenreName = _stmt.getText(_columnIndexOfGenreName)
          }
          val _tmpGenreIds: String?
          if (_stmt.isNull(_columnIndexOfGenreIds)) {
            _tmpGenreIds = null
          } else {
            _tmpGenreIds = _stmt.getText(_columnIndexOfGenreIds)
          }
          val _tmpGenreNames: String?
          if (_stmt.isNull(_columnIndexOfGenreNames)) {
            _tmpGenreNames = null
          } else {
            _tmpGenreNames = _stmt.getText(_columnIndexOfGenreNames)
          }
          val _tmpCountryId: Int?
          if (_stmt.isNull(_columnIndexOfCountryId)) {
            _tmpCountryId = null
          } else {
            _tmpCountryId = _stmt.getLong(_columnIndexOfCountryId).toInt()
          }
          val _tmpCountryName: String?
          if (_stmt.isNull(_columnIndexOfCountryName)) {
            _tmpCountryName = null
          } else {
            _tmpCountryName = _stmt.getText(_columnIndexOfCountryName)
          }
          val _tmpRegionId: Int?
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _tmpRegionId = null
          } else {
            _tmpRegionId = _stmt.getLong(_columnIndexOfRegionId).toInt()
          }
          val _tmpRegionName: String?
          if (_stmt.isNull(_columnIndexOfRegionName)) {
            _tmpRegionName = null
          } else {
            _tmpRegionName = _stmt.getText(_columnIndexOfRegionName)
          }
          val _tmpCityId: Int?
          if (_stmt.isNull(_columnIndexOfCityId)) {
            _tmpCityId = null
          } else {
            _tmpCityId = _stmt.getLong(_columnIndexOfCityId).toInt()
          }
          val _tmpCityName: String?
          if (_stmt.isNull(_columnIndexOfCityName)) {
            _tmpCityName = null
          } else {
            _tmpCityName = _stmt.getText(_columnIndexOfCityName)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpLogoFileName: String?
          if (_stmt.isNull(_columnIndexOfLogoFileName)) {
            _tmpLogoFileName = null
          } else {
            _tmpLogoFileName = _stmt.getText(_columnIndexOfLogoFileName)
          }
          val _tmpStreamUrl: String
          _tmpStreamUrl = _stmt.getText(_columnIndexOfStreamUrl)
          val _tmpWebsiteUrl: String?
          if (_stmt.isNull(_columnIndexOfWebsiteUrl)) {
            _tmpWebsiteUrl = null
          } else {
            _tmpWebsiteUrl = _stmt.getText(_columnIndexOfWebsiteUrl)
          }
          val _tmpIsEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp != 0
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              UserStationDto(_tmpId,_tmpName,_tmpGenreId,_tmpGenreName,_tmpGenreIds,_tmpGenreNames,_tmpCountryId,_tmpCountryName,_tmpRegionId,_tmpRegionName,_tmpCityId,_tmpCityName,_tmpDescription,_tmpLogoFileName,_tmpStreamUrl,_tmpWebsiteUrl,_tmpIsEnabled,_tmpPosition,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // A page with no matching row returns an empty list, never null.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The most general paged query: each filter is optional, sortBy picks the ordering, and limit
   * and offset page the result. A null filter argument binds NULL into its '? IS NULL' guard,
   * which makes that whole group true, so the filter is skipped. Example: genreId null, countryId
   * 5 and the other filters null return every station with countryId 5, in the order sortBy
   * selects.
   */
  public override suspend fun getStationsPageFiltered(
    genreId: Int?,
    genreIds: String?,
    genreIdsPattern1: String?,
    genreIdsPattern2: String?,
    genreIdsPattern3: String?,
    countryId: Int?,
    regionId: Int?,
    cityId: Int?,
    sortBy: String,
    limit: Int,
    offset: Int,
  ): List<UserStationDto> {
    // The genre group's guard tests only genreId. If genreId is null, the genre filter is off even
    // when genreIds or the patterns are set. If genreId is 3 but the other genre arguments are
    // null, genreIds = NULL and LIKE NULL evaluate to NULL rather than true, so only rows with
    // genreId 3 match.
    val _sql: String = """
        |
        |        SELECT * FROM user_stations
        |        WHERE (? IS NULL
        |            OR genreId = ?
        |            OR genreIds = ?
        |            OR genreIds LIKE ?
        |            OR genreIds LIKE ?
        |            OR genreIds LIKE ?)
        |            AND (? IS NULL OR countryId = ?)
        |            AND (? IS NULL OR regionId = ?)
        |            AND (? IS NULL OR cityId = ?)
        |        ORDER BY
        |            CASE WHEN ? = 'name' THEN name END COLLATE NOCASE ASC,
        |            CASE WHEN ? = 'my_order' THEN position END ASC,
        |            CASE WHEN ? = 'my_order' THEN createdAt END DESC,
        |            CASE WHEN ? != 'name' AND ? != 'my_order' THEN createdAt END DESC,
        |            CASE WHEN ? != 'name' AND ? != 'my_order' THEN id END DESC,
        |            id DESC
        |        LIMIT ? OFFSET ?
        |        
        """.trimMargin()
    // Runs read-only without a transaction, like the other one-shot reads; nothing in this query
    // writes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // genreId feeds two placeholders, the IS NULL guard (1) and the genreId comparison (2), so
        // it is bound twice with the same value. The same holds for countryId (7, 8), regionId (9,
        // 10) and cityId (11, 12).
        if (genreId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, genreId.toLong())
        }
        _argIndex = 2
        if (genreId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, genreId.toLong())
        }
        _argIndex = 3
        // genreIds and the three patterns fill placeholders 3 to 6 and bind NULL when null. Their
        // values only matter when genreId is set, because otherwise the guard skips the whole
        // group.
        if (genreIds == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, genreIds)
        }
        _argIndex = 4
        if (genreIdsPattern1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, genreIdsPattern1)
        }
        _argIndex = 5
        if (genreIdsPattern2 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, genreIdsPattern2)
        }
        _argIndex = 6
        if (genreIdsPattern3 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, genreIdsPattern3)
        }
        _argIndex = 7
        // With (? IS NULL OR countryId = ?), a set countryId keeps only rows with that exact
        // country. Rows whose countryId column is NULL never match a set filter, since a
        // comparison with NULL is not true.
        if (countryId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, countryId.toLong())
        }
        _argIndex = 8
        if (countryId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, countryId.toLong())
        }
        _argIndex = 9
        // The region and city filters work like the country one, and all groups combine with AND.
        // For example, countryId 5 with cityId 9 keeps only rows that match both.
        if (regionId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, regionId.toLong())
        }
        _argIndex = 10
        if (regionId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, regionId.toLong())
        }
        _argIndex = 11
        if (cityId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, cityId.toLong())
        }
        _argIndex = 12
        if (cityId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, cityId.toLong())
        }
        _argIndex = 13
        // sortBy fills all seven ORDER BY placeholders, 13 to 19. Each CASE yields a value only
        // when its test holds and NULL otherwise, and a term that is NULL for every row does not
        // change the order. 'name' sorts by name ignoring case, A to Z. 'my_order' sorts by
        // position, then by newest createdAt. Any other string sorts by newest createdAt, then by
        // higher id. The trailing id DESC breaks any remaining ties in all three modes.
        _stmt.bindText(_argIndex, sortBy)
        _argIndex = 14
        _stmt.bindText(_argIndex, sortBy)
        _argIndex = 15
        _stmt.bindText(_argIndex, sortBy)
        _argIndex = 16
        // Example with 'name': stations named 'beta', 'Alpha' and 'alpha' give 'Alpha' and 'alpha'
        // first, and NOCASE treats those two as equal. Since the my_order and default terms are
        // all NULL, the higher id of those two comes first, and 'beta' comes last.
        _stmt.bindText(_argIndex, sortBy)
        _argIndex = 17
        _stmt.bindText(_argIndex, sortBy)
        _argIndex = 18
        _stmt.bindText(_argIndex, sortBy)
        _argIndex = 19
        _stmt.bindText(_argIndex, sortBy)
        _argIndex = 20
        // limit and offset are the last two placeholders, 20 and 21, and page the already filtered
        // and sorted result.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 21
        _stmt.bindLong(_argIndex, offset.toLong())
        // Filtering and sorting happen entirely in SQL. From here on, the method maps full rows
        // exactly as the other readers do.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genreId")
        val _columnIndexOfGenreName: Int = getColumnIndexOrThrow(_stmt, "genreName")
        val _columnIndexOfGenreIds: Int = getColumnIndexOrThrow(_stmt, "genreIds")
        val _columnIndexOfGenreNames: Int = getColumnIndexOrThrow(_stmt, "genreNames")
        val _columnIndexOfCountryId: Int = getColumnIndexOrThrow(_stmt, "countryId")
        val _columnIndexOfCountryName: Int = getColumnIndexOrThrow(_stmt, "countryName")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfRegionName: Int = getColumnIndexOrThrow(_stmt, "regionName")
        val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "cityId")
        val _columnIndexOfCityName: Int = getColumnIndexOrThrow(_stmt, "cityName")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfLogoFileName: Int = getColumnIndexOrThrow(_stmt, "logoFileName")
        val _columnIndexOfStreamUrl: Int = getColumnIndexOrThrow(_stmt, "streamUrl")
        val _columnIndexOfWebsiteUrl: Int = getColumnIndexOrThrow(_stmt, "websiteUrl")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<UserStationDto> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserStationDto
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGenreId: Int?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId).toInt()
          }
          val _tmpGenreName: String?
          if (_stmt.isNull(_columnIndexOfGenreName)) {
            _tmpGenreName = null
          } else {
            _tmpGenreName = _stmt.getText(_columnIndexOfGenreName)
          }
          val _tmpGenreIds: String?
          if (_stmt.isNull(_columnIndexOfGenreIds)) {
            _tmpGenreIds = null
          } else {
            _tmpGenreIds = _stmt.getText(_columnIndexOfGenreIds)
          }
          val _tmpGenreNames: String?
          if (_stmt.isNull(_columnIndexOfGenreNames)) {
            _tmpGenreNames = null
          } else {
            _tmpGenreNames = _stmt.getText(_columnIndexOfGenreNames)
          }
          val _tmpCountryId: Int?
          if (_stmt.isNull(_columnIndexOfCountryId)) {
            _tmpCountryId = null
          } else {
            _tmpCountryId = _stmt.getLong(_columnIndexOfCountryId).toInt()
          }
          val _tmpCountryName: String?
          if (_stmt.isNull(_columnIndexOfCountryName)) {
            _tmpCountryName = null
          } else {
            _tmpCountryName = _stmt.getText(_columnIndexOfCountryName)
          }
          val _tmpRegionId: Int?
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _tmpRegionId = null
          } else {
            _tmpRegionId = _stmt.getLong(_columnIndexOfRegionId).toInt()
          }
          val _tmpRegionName: String?
          if (_stmt.isNull(_columnIndexOfRegionName)) {
            _tmpRegionName = null
          } else {
            _tmpRegionName = _stmt.getText(_columnIndexOfRegionName)
          }
          val _tmpCityId: Int?
          if (_stmt.isNull(_columnIndexOfCityId)) {
            _tmpCityId = null
          } else {
            _tmpCityId = _stmt.getLong(_columnIndexOfCityId).toInt()
          }
          val _tmpCityName: String?
          if (_stmt.isNull(_columnIndexOfCityName)) {
            _tmpCityName = null
          } else {
            _tmpCityName = _stmt.getText(_columnIndexOfCityName)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpLogoFileName: String?
          if (_stmt.isNull(_columnIndexOfLogoFileName)) {
            _tmpLogoFileName = null
          } else {
            _tmpLogoFileName = _stmt.getText(_columnIndexOfLogoFileName)
          }
          val _tmpStreamUrl: String
          _tmpStreamUrl = _stmt.getText(_columnIndexOfStreamUrl)
          val _tmpWebsiteUrl: String?
          if (_stmt.isNull(_columnIndexOfWebsiteUrl)) {
            _tmpWebsiteUrl = null
          } else {
            _tmpWebsiteUrl = _stmt.getText(_columnIndexOfWebsiteUrl)
          }
          val _tmpIsEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp != 0
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              UserStationDto(_tmpId,_tmpName,_tmpGenreId,_tmpGenreName,_tmpGenreIds,_tmpGenreNames,_tmpCountryId,_tmpCountryName,_tmpRegionId,_tmpRegionName,_tmpCityId,_tmpCityName,_tmpDescription,_tmpLogoFileName,_tmpStreamUrl,_tmpWebsiteUrl,_tmpIsEnabled,_tmpPosition,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observes only the four genre columns of each row, in the same order as observeStations. It
   * re-emits on any change to user_stations, including changes to non-genre columns. Rows are not
   * deduplicated, so ten stations with the same genre give ten equal projections.
   */
  public override fun observeGenreProjections(): Flow<List<UserStationGenreProjection>> {
    // The column positions used below follow this SELECT list, so reordering it without updating
    // the indexes would put values into the wrong fields.
    val _sql: String = "SELECT genreId, genreName, genreIds, genreNames FROM user_stations ORDER BY position ASC, createdAt DESC, id DESC"
    return createFlow(__db, false, arrayOf("user_stations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<UserStationGenreProjection> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserStationGenreProjection
          val _tmpGenreId: Int?
          if (_stmt.isNull(0)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(0).toInt()
          }
          val _tmpGenreName: String?
          if (_stmt.isNull(1)) {
            _tmpGenreName = null
          } else {
            _tmpGenreName = _stmt.getText(1)
          }
          val _tmpGenreIds: String?
          if (_stmt.isNull(2)) {
            _tmpGenreIds = null
          } else {
            _tmpGenreIds = _stmt.getText(2)
          }
          val _tmpGenreNames: String?
          if (_stmt.isNull(3)) {
            _tmpGenreNames = null
          } else {
            _tmpGenreNames = _stmt.getText(3)
          }
          // Every projection field is nullable, so a row with no genre data still yields an entry
          // with all four values null.
          _item =
              UserStationGenreProjection(_tmpGenreId,_tmpGenreName,_tmpGenreIds,_tmpGenreNames)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the replaceOrder body inherited from UserStationDao inside one Room transaction. Its
   * writes are committed together, or none are if it throws.
   */
  public override suspend fun replaceOrder(ids: List<Int>): Unit = performInTransactionSuspending(__db) {
    // The super@UserStationDao_Impl qualifier selects the interface's own implementation; calling
    // replaceOrder without it would recurse into this override.
    super@UserStationDao_Impl.replaceOrder(ids)
  }

  /**
   * Looks up one station by id and returns null when no row has that id.
   */
  public override suspend fun getStationById(id: Int): UserStationDto? {
    val _sql: String = "SELECT * FROM user_stations WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genreId")
        val _columnIndexOfGenreName: Int = getColumnIndexOrThrow(_stmt, "genreName")
        val _columnIndexOfGenreIds: Int = getColumnIndexOrThrow(_stmt, "genreIds")
        val _columnIndexOfGenreNames: Int = getColumnIndexOrThrow(_stmt, "genreNames")
        val _columnIndexOfCountryId: Int = getColumnIndexOrThrow(_stmt, "countryId")
        val _columnIndexOfCountryName: Int = getColumnIndexOrThrow(_stmt, "countryName")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfRegionName: Int = getColumnIndexOrThrow(_stmt, "regionName")
        val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "cityId")
        val _columnIndexOfCityName: Int = getColumnIndexOrThrow(_stmt, "cityName")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfLogoFileName: Int = getColumnIndexOrThrow(_stmt, "logoFileName")
        val _columnIndexOfStreamUrl: Int = getColumnIndexOrThrow(_stmt, "streamUrl")
        val _columnIndexOfWebsiteUrl: Int = getColumnIndexOrThrow(_stmt, "websiteUrl")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: UserStationDto?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGenreId: Int?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId).toInt()
          }
          val _tmpGenreName: String?
          if (_stmt.isNull(_columnIndexOfGenreName)) {
            _tmpGenreName = null
          } else {
            _tmpGenreName = _stmt.getText(_columnIndexOfGenreName)
          }
          val _tmpGenreIds: String?
          if (_stmt.isNull(_columnIndexOfGenreIds)) {
            _tmpGenreIds = null
          } else {
            _tmpGenreIds = _stmt.getText(_columnIndexOfGenreIds)
          }
          val _tmpGenreNames: String?
          if (_stmt.isNull(_columnIndexOfGenreNames)) {
            _tmpGenreNames = null
          } else {
            _tmpGenreNames = _stmt.getText(_columnIndexOfGenreNames)
          }
          val _tmpCountryId: Int?
          if (_stmt.isNull(_columnIndexOfCountryId)) {
            _tmpCountryId = null
          } else {
            _tmpCountryId = _stmt.getLong(_columnIndexOfCountryId).toInt()
          }
          val _tmpCountryName: String?
          if (_stmt.isNull(_columnIndexOfCountryName)) {
            _tmpCountryName = null
          } else {
            _tmpCountryName = _stmt.getText(_columnIndexOfCountryName)
          }
          val _tmpRegionId: Int?
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _tmpRegionId = null
          } else {
            _tmpRegionId = _stmt.getLong(_columnIndexOfRegionId).toInt()
          }
          val _tmpRegionName: String?
          if (_stmt.isNull(_columnIndexOfRegionName)) {
            _tmpRegionName = null
          } else {
            _tmpRegionName = _stmt.getText(_columnIndexOfRegionName)
          }
          val _tmpCityId: Int?
          if (_stmt.isNull(_columnIndexOfCityId)) {
            _tmpCityId = null
          } else {
            _tmpCityId = _stmt.getLong(_columnIndexOfCityId).toInt()
          }
          val _tmpCityName: String?
          if (_stmt.isNull(_columnIndexOfCityName)) {
            _tmpCityName = null
          } else {
            _tmpCityName = _stmt.getText(_columnIndexOfCityName)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpLogoFileName: String?
          if (_stmt.isNull(_columnIndexOfLogoFileName)) {
            _tmpLogoFileName = null
          } else {
            _tmpLogoFileName = _stmt.getText(_columnIndexOfLogoFileName)
          }
          val _tmpStreamUrl: String
          _tmpStreamUrl = _stmt.getText(_columnIndexOfStreamUrl)
          val _tmpWebsiteUrl: String?
          if (_stmt.isNull(_columnIndexOfWebsiteUrl)) {
            _tmpWebsiteUrl = null
          } else {
            _tmpWebsiteUrl = _stmt.getText(_columnIndexOfWebsiteUrl)
          }
          val _tmpIsEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp != 0
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              UserStationDto(_tmpId,_tmpName,_tmpGenreId,_tmpGenreName,_tmpGenreIds,_tmpGenreNames,_tmpCountryId,_tmpCountryName,_tmpRegionId,_tmpRegionName,_tmpCityId,_tmpCityName,_tmpDescription,_tmpLogoFileName,_tmpStreamUrl,_tmpWebsiteUrl,_tmpIsEnabled,_tmpPosition,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        // Returned as the lambda's value; the finally block closes the statement in both the found
        // and not-found cases.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Delegates straight to the interface's own getMaxPosition, with no transaction wrapper here,
   * unlike replaceOrder.
   */
  public override suspend fun getMaxPosition(): Long =
      super@UserStationDao_Impl.getMaxPosition()

  /**
   * Room asks for this list of type-converter classes. It is empty because every column maps
   * directly to a Long or text value, and the boolean is converted inline.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
