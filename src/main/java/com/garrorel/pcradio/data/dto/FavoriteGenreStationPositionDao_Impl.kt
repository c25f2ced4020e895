/*
 * Runs the position DAO's statements against Room's SQLite driver API. Each method gets a
 * connection through performSuspending: reads ask for a read-only connection without a
 * transaction, and writes ask for a writable one inside a transaction. Inserts share one adapter
 * built in init. Each query prepares its SQL, binds arguments from index 1, steps through the rows
 * and closes the statement in finally. The interface's default ordering helpers are not
 * overridden, so they reach the database through these methods.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

class FavoriteGenreStationPositionDao_Impl(
  __db: RoomDatabase,
) : FavoriteGenreStationPositionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFavoriteGenreStationPositionDto:
      EntityInsertAdapter<FavoriteGenreStationPositionDto>

  init {
    this.__db = __db
    // The adapter holds the INSERT OR REPLACE text and binds a DTO's three fields to the
    // placeholders in column order. The Int ids are widened to Long because SQLite integers bind
    // as Long.
    this.__insertAdapterOfFavoriteGenreStationPositionDto = object :
        EntityInsertAdapter<FavoriteGenreStationPositionDto>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `favorite_genre_station_positions` (`parentGenreId`,`stationId`,`position`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteGenreStationPositionDto) {
        statement.bindLong(1, entity.parentGenreId.toLong())
        statement.bindLong(2, entity.stationId.toLong())
        statement.bindLong(3, entity.position)
      }
    }
  }

  /**
   * The adapter inserts every element on the one connection, inside a single transaction.
   */
  public override suspend fun upsertAll(positions: List<FavoriteGenreStationPositionDto>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteGenreStationPositionDto.insert(_connection, positions)
  }

  public override suspend fun getPositionsForParentGenre(parentGenreId: Int):
      List<FavoriteGenreStationPositionDto> {
    val _sql: String =
        "SELECT * FROM favorite_genre_station_positions WHERE parentGenreId = ? ORDER BY position ASC, stationId ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, parentGenreId.toLong())
        // Column indices are looked up by name once, before the loop. A missing column throws
        // instead of reading the wrong field.
        val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parentGenreId")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _result: MutableList<FavoriteGenreStationPositionDto> = mutableListOf()
        // step returns false when the rows run out, so a genre with no rows yields an empty list,
        // not null.
        while (_stmt.step()) {
          val _item: FavoriteGenreStationPositionDto
          val _tmpParentGenreId: Int
          // Values are read as Long and narrowed to Int to fit the DTO, because SQLite returns its
          // integers as 64-bit values.
          _tmpParentGenreId = _stmt.getLong(_columnIndexOfParentGenreId).toInt()
          val _tmpStationId: Int
          _tmpStationId = _stmt.getLong(_columnIndexOfStationId).toInt()
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          _item = FavoriteGenreStationPositionDto(_tmpParentGenreId, _tmpStationId, _tmpPosition)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllPositions(): List<FavoriteGenreStationPositionDto> {
    val _sql: String =
        "SELECT * FROM favorite_genre_station_positions ORDER BY parentGenreId ASC, position ASC, stationId ASC"
    // Maps rows the same way as the per-genre query but binds no argument. Rows come back grouped
    // by genre and ordered within each genre.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parentGenreId")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _result: MutableList<FavoriteGenreStationPositionDto> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteGenreStationPositionDto
          val _tmpParentGenreId: Int
          _tmpParentGenreId = _stmt.getLong(_columnIndexOfParentGenreId).toInt()
          val _tmpStationId: Int
          _tmpStationId = _stmt.getLong(_columnIndexOfStationId).toInt()
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          _item = FavoriteGenreStationPositionDto(_tmpParentGenreId, _tmpStationId, _tmpPosition)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletePositionsForStation(stationId: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM favorite_genre_station_positions WHERE stationId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, stationId.toLong())
      // A single step runs the delete. Zero matching rows is not an error.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearPositionsForParentGenre(parentGenreId: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM favorite_genre_station_positions WHERE parentGenreId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, parentGenreId.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearAllPositions(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM favorite_genre_station_positions"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every column is a plain integer and needs no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
