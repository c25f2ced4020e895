/*
 * Stores and reads a played-station history in the Room table history_station, whose rows pair a
 * stationId with a date. Writes (add, trimToLimit, clear) run through performSuspending as
 * non-read-only transactions, and suspend reads run read-only without a transaction. Each query
 * opens one statement and closes it in finally, even when stepping fails. Every read orders by
 * date descending, so the newest entries come first. observeAll wraps the same query in a Flow
 * that re-runs whenever history_station changes.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.garrorel.pcradio.data.db.HistoryStationIdEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class HistoryDao_Impl(
  __db: RoomDatabase,
) : HistoryDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every add call; it binds stationId to the first placeholder
   * and the raw date Long to the second.
   */
  private val __insertAdapterOfHistoryStationIdEntity: EntityInsertAdapter<HistoryStationIdEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfHistoryStationIdEntity = object : EntityInsertAdapter<HistoryStationIdEntity>() {
      // OR REPLACE makes an insert that collides with an existing row's unique key overwrite that
      // row instead of throwing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `history_station` (`stationId`,`date`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HistoryStationIdEntity) {
        statement.bindLong(1, entity.stationId.toLong())
        statement.bindLong(2, entity.date)
      }
    }
  }

  /**
   * The arguments are the database, isReadOnly=false and inTransaction=true, so the insert commits
   * or rolls back as a unit.
   */
  public override suspend fun add(entity: HistoryStationIdEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHistoryStationIdEntity.insert(_connection, entity)
  }

  public override suspend fun getAllIds(): List<Int> {
    val _sql: String = "SELECT stationId FROM history_station ORDER BY date DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          // Only stationId is selected, so it sits at column 0; SQLite integers come back as Long
          // and are narrowed to Int.
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<HistoryStationIdEntity> {
    val _sql: String = "SELECT * FROM history_station ORDER BY date DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions are looked up by name because the column order of SELECT * follows the table
        // schema; a missing column throws.
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: MutableList<HistoryStationIdEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: HistoryStationIdEntity
          val _tmpStationId: Int
          _tmpStationId = _stmt.getLong(_columnIndexOfStationId).toInt()
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          _item = HistoryStationIdEntity(_tmpStationId,_tmpDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getHistoryIdsPaged(offset: Int, limit: Int): List<Int> {
    val _sql: String =
        "SELECT stationId FROM history_station ORDER BY date DESC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // LIMIT comes before OFFSET in the SQL, so limit binds to index 1 and offset to index 2;
        // offset 20 with limit 10 returns the 21st to 30th newest ids.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun trimToLimit(limit: Int): Unit {
    val _sql: String =
        "DELETE FROM history_station WHERE stationId NOT IN (SELECT stationId FROM history_station ORDER BY date DESC LIMIT ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAll(): Flow<List<HistoryStationIdEntity>> {
    val _sql: String = "SELECT * FROM history_station ORDER BY date DESC"
    // The false means the query does not run inside a transaction; the table list tells Room which
    // table changes re-run the block and emit a fresh list.
    return createFlow(__db, false, arrayOf("history_station")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: MutableList<HistoryStationIdEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: HistoryStationIdEntity
          val _tmpStationId: Int
          _tmpStationId = _stmt.getLong(_columnIndexOfStationId).toInt()
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          _item = HistoryStationIdEntity(_tmpStationId,_tmpDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM history_station"
    // Runs as a write transaction, and the change to history_station makes observeAll collectors
    // receive an empty list.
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
     * This DAO uses no type converters, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
