/*
 * Stores and reads the user's station history in the Room table user_station_history, where each
 * row is a station id and a timestamp. The database and one insert adapter are built once in init
 * and shared by every method. Writes go through performSuspending as non-read-only transactions.
 * getAll does a one-off read-only query. observeAll returns a Flow that runs the same newest-first
 * query again whenever Room reports a change to that table.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class UserStationHistoryDao_Impl(
  __db: RoomDatabase,
) : UserStationHistoryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfUserStationHistoryDto: EntityInsertAdapter<UserStationHistoryDto>

  init {
    this.__db = __db
    this.__insertAdapterOfUserStationHistoryDto = object : EntityInsertAdapter<UserStationHistoryDto>() {
      // userStationId is the primary key, so adding a station already in history replaces its row
      // and refreshes its date instead of adding a second row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `user_station_history` (`userStationId`,`date`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserStationHistoryDto) {
        statement.bindLong(1, entity.userStationId.toLong())
        statement.bindLong(2, entity.date)
      }
    }
  }

  /**
   * The flags mean a connection that is not read-only, with the work run inside a transaction.
   */
  public override suspend fun add(dto: UserStationHistoryDto): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserStationHistoryDto.insert(_connection, dto)
  }

  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM user_station_history")
    try {
      // The delete runs in a single step; the finally block closes the statement even if the step
      // throws.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteByStationId(userStationId: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM user_station_history WHERE userStationId = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, userStationId.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The flags mean a read-only connection with no transaction, since nothing is written.
   */
  public override suspend fun getAll(): List<UserStationHistoryDto> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM user_station_history ORDER BY date DESC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // This throws if the column is missing, instead of reading the wrong index.
      val _columnIndexOfUserStationId: Int = getColumnIndexOrThrow(_stmt, "userStationId")
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _result: MutableList<UserStationHistoryDto> = mutableListOf()
      while (_stmt.step()) {
        val _item: UserStationHistoryDto
        val _tmpUserStationId: Int
        // The stored 64-bit value is narrowed to the Int the DTO holds.
        _tmpUserStationId = _stmt.getLong(_columnIndexOfUserStationId).toInt()
        val _tmpDate: Long
        _tmpDate = _stmt.getLong(_columnIndexOfDate)
        _item = UserStationHistoryDto(_tmpUserStationId,_tmpDate)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override fun observeAll(): Flow<List<UserStationHistoryDto>> {
    val _sql: String = "SELECT * FROM user_station_history ORDER BY date DESC"
    // The Flow is tied to this table name, so any insert or delete on it makes the block run again
    // and emit a fresh list.
    return createFlow(__db, false, arrayOf("user_station_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserStationId: Int = getColumnIndexOrThrow(_stmt, "userStationId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: MutableList<UserStationHistoryDto> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserStationHistoryDto
          val _tmpUserStationId: Int
          _tmpUserStationId = _stmt.getLong(_columnIndexOfUserStationId).toInt()
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          _item = UserStationHistoryDto(_tmpUserStationId,_tmpDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun trimToLimit(limit: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM user_station_history WHERE userStationId NOT IN (SELECT userStationId FROM user_station_history ORDER BY date DESC LIMIT ?)")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, limit.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are needed, because both columns map directly to integers.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
