/*
 * Implements CollectionDao over a Room database. Four observe methods return Flows that rerun
 * their SELECT whenever Room marks the queried table as changed. The suspend methods run one-shot
 * reads or writes on a connection from the database. Three insert adapters, built once in init,
 * turn folder identities, per-scope profiles and the active-projection row into INSERT OR REPLACE
 * statements. Every query finds its column indexes by name and closes its statement in a finally
 * block.
 */
package com.garrorel.pcradio.data.account

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class CollectionDao_Impl(
  __db: RoomDatabase,
) : CollectionDao {
  /**
   * Database whose connections every method uses; createFlow also watches it to learn when the
   * queried tables change.
   */
  private val __db: RoomDatabase

  /**
   * Upserts by localId, the table's primary key, so an identity with an existing localId replaces
   * that row instead of failing.
   */
  private val __insertAdapterOfFavoriteFolderIdentity: EntityInsertAdapter<FavoriteFolderIdentity>

  /**
   * Upserts keyed by scope, so storing a profile for a scope that already has one overwrites its
   * payload.
   */
  private val __insertAdapterOfCollectionProfileEntity: EntityInsertAdapter<CollectionProfileEntity>

  /**
   * Upserts keyed by id; the reads below only look at the row with id 1.
   */
  private val __insertAdapterOfCollectionActiveEntity: EntityInsertAdapter<CollectionActiveEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFavoriteFolderIdentity = object : EntityInsertAdapter<FavoriteFolderIdentity>() {
      // The column order here must match the bind indexes below: 1 localId, 2 uuid, 3 position, 4
      // localOnly.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_folder_identity` (`localId`,`uuid`,`position`,`localOnly`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteFolderIdentity) {
        statement.bindLong(1, entity.localId.toLong())
        statement.bindText(2, entity.uuid)
        statement.bindLong(3, entity.position)
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers treat any
        // nonzero value as true.
        val _tmp: Int = if (entity.localOnly) 1 else 0
        statement.bindLong(4, _tmp.toLong())
      }
    }
    this.__insertAdapterOfCollectionProfileEntity = object : EntityInsertAdapter<CollectionProfileEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `account_collection_profile` (`scope`,`payload`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CollectionProfileEntity) {
        statement.bindText(1, entity.scope)
        statement.bindText(2, entity.payload)
      }
    }
    this.__insertAdapterOfCollectionActiveEntity = object : EntityInsertAdapter<CollectionActiveEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `account_collection_active` (`id`,`scope`,`revision`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CollectionActiveEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.scope)
        statement.bindLong(3, entity.revision)
      }
    }
  }

  public override fun observeFolders(): Flow<List<FavoriteFolderDto>> {
    val _sql: String = "SELECT * FROM favorite_folders ORDER BY id"
    // false keeps the query outside a transaction; the table array tells Room which invalidations
    // rerun this block and emit a fresh list, for example after clearFolderProjection.
    return createFlow(__db, false, arrayOf("favorite_folders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Throws if the result set lacks the column, so a schema mismatch fails at the first query
        // instead of reading a wrong index.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _result: MutableList<FavoriteFolderDto> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteFolderDto
          val _tmpId: Int
          // The column is read as a Long and narrowed to Int; a value outside Int range would
          // wrap.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          _item = FavoriteFolderDto(id = _tmpId,name = _tmpName)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when mapping a row throws.
        _stmt.close()
      }
    }
  }

  public override fun observeIdentities(): Flow<List<FavoriteFolderIdentity>> {
    val _sql: String = "SELECT * FROM favorite_folder_identity ORDER BY localId"
    return createFlow(__db, false, arrayOf("favorite_folder_identity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfLocalOnly: Int = getColumnIndexOrThrow(_stmt, "localOnly")
        val _result: MutableList<FavoriteFolderIdentity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteFolderIdentity
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpLocalOnly: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfLocalOnly).toInt()
          // Any nonzero value maps to true, so 1 reads as true and 0 as false.
          _tmpLocalOnly = _tmp != 0
          _item = FavoriteFolderIdentity(localId = _tmpLocalId,uuid = _tmpUuid,
              position = _tmpPosition,localOnly = _tmpLocalOnly)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeActiveProjection(): Flow<CollectionActiveEntity?> {
    // Only the row with id 1 is read, so the table acts as a single-row record; the flow emits
    // null until putActive stores that row.
    val _sql: String = "SELECT * FROM account_collection_active WHERE id = 1"
    return createFlow(__db, false, arrayOf("account_collection_active")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: CollectionActiveEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpScope: String
          _tmpScope = _stmt.getText(_columnIndexOfScope)
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          _result = CollectionActiveEntity(id = _tmpId,scope = _tmpScope,revision =
              _tmpRevision)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeStations(): Flow<List<FavoriteStationDto>> {
    // Sorting by folder and then by station keeps each folder's stations together, e.g. (folder 1,
    // station 5), (1, 9), (2, 3).
    val _sql: String = "SELECT * FROM favorite_stations ORDER BY folderId, stationId"
    return createFlow(__db, false, arrayOf("favorite_stations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAddedToFolderAt: Int = getColumnIndexOrThrow(_stmt, "addedToFolderAt")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _result: MutableList<FavoriteStationDto> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteStationDto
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
          _item = FavoriteStationDto(stationId = _tmpStationId,folderId = _tmpFolderId,
              createdAt = _tmpCreatedAt,addedToFolderAt = _tmpAddedToFolderAt,position =
              _tmpPosition)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The insert runs in a write transaction (read-only false, in-transaction true), and flows
   * watching favorite_folder_identity then re-emit.
   */
  public override suspend fun putIdentity(identity: FavoriteFolderIdentity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteFolderIdentity.insert(_connection, identity)
  }

  public override suspend fun putProfile(entity: CollectionProfileEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCollectionProfileEntity.insert(_connection, entity)
    }
  }

  public override suspend fun putActive(entity: CollectionActiveEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCollectionActiveEntity.insert(_connection, entity)
    }
  }

  public override suspend fun identities(): List<FavoriteFolderIdentity> {
    // There is no ORDER BY here, unlike observeIdentities, so callers must not rely on row order.
    val _sql: String = "SELECT * FROM favorite_folder_identity"
    // The read is read-only and runs outside a transaction; an empty table yields an empty list.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfLocalOnly: Int = getColumnIndexOrThrow(_stmt, "localOnly")
        val _result: MutableList<FavoriteFolderIdentity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteFolderIdentity
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpLocalOnly: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfLocalOnly).toInt()
          _tmpLocalOnly = _tmp != 0
          _item = FavoriteFolderIdentity(localId = _tmpLocalId,uuid = _tmpUuid,
              position = _tmpPosition,localOnly = _tmpLocalOnly)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun profile(scope: String): CollectionProfileEntity? {
    val _sql: String = "SELECT * FROM account_collection_profile WHERE scope = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binds scope to the only placeholder; a scope with no stored row yields null.
        _stmt.bindText(1, scope)
        val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _result: CollectionProfileEntity?
        if (_stmt.step()) {
          val _tmpScope: String
          _tmpScope = _stmt.getText(_columnIndexOfScope)
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          _result = CollectionProfileEntity(scope = _tmpScope,payload = _tmpPayload)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun active(): CollectionActiveEntity? {
    // Returns a one-shot snapshot of the same single row that observeActiveProjection streams.
    val _sql: String = "SELECT * FROM account_collection_active WHERE id = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: CollectionActiveEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpScope: String
          _tmpScope = _stmt.getText(_columnIndexOfScope)
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          _result = CollectionActiveEntity(id = _tmpId,scope = _tmpScope,revision =
              _tmpRevision)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearFolderProjection() {
    // Removes every folder row, which makes observeFolders emit an empty list;
    // favorite_folder_identity rows are not touched.
    val _sql: String = "DELETE FROM favorite_folders"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE returns no rows, so one step executes it.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun advanceProjectionRevision() {
    // Increments revision in place, e.g. 4 becomes 5. If no row with id 1 exists, the update
    // matches nothing and no row is created, so putActive must have stored that row for the
    // counter to move.
    val _sql: String = "UPDATE account_collection_active SET revision = revision + 1 WHERE id = 1"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every column maps to a number, a Boolean or a String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
