package com.garrorel.pcradio.`data`.dto

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FavoriteCountryDao_Impl(
  __db: RoomDatabase,
) : FavoriteCountryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFavoriteCountryDto: EntityInsertAdapter<FavoriteCountryDto>
  init {
    this.__db = __db
    this.__insertAdapterOfFavoriteCountryDto = object : EntityInsertAdapter<FavoriteCountryDto>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_countries` (`id`,`name`,`addedAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteCountryDto) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.addedAt)
      }
    }
  }

  public override suspend fun upsert(country: FavoriteCountryDto): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteCountryDto.insert(_connection, country)
  }

  public override suspend fun upsertAllOrdered(list: List<FavoriteCountryDto>): Unit = performInTransactionSuspending(__db) {
    super@FavoriteCountryDao_Impl.upsertAllOrdered(list)
  }

  public override suspend fun replaceAllOrdered(list: List<FavoriteCountryDto>): Unit = performInTransactionSuspending(__db) {
    super@FavoriteCountryDao_Impl.replaceAllOrdered(list)
  }

  public override suspend fun getAll(): List<FavoriteCountryDto> {
    val _sql: String = "SELECT * FROM favorite_countries ORDER BY addedAt ASC, name COLLATE NOCASE ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readList(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAll(): Flow<List<FavoriteCountryDto>> {
    val _sql: String = "SELECT * FROM favorite_countries ORDER BY addedAt ASC, name COLLATE NOCASE ASC"
    return createFlow(__db, false, arrayOf("favorite_countries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readList(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeIds(): Flow<List<Int>> {
    val _sql: String = "SELECT id FROM favorite_countries"
    return createFlow(__db, false, arrayOf("favorite_countries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun delete(id: Int) {
    val _sql: String = "DELETE FROM favorite_countries WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM favorite_countries"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __readList(_stmt: SQLiteStatement): List<FavoriteCountryDto> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
    val _result: MutableList<FavoriteCountryDto> = mutableListOf()
    while (_stmt.step()) {
      val _item: FavoriteCountryDto
      val _tmpId: Int
      _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
      val _tmpName: String
      _tmpName = _stmt.getText(_columnIndexOfName)
      val _tmpAddedAt: Long
      _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
      _item = FavoriteCountryDto(_tmpId,_tmpName,_tmpAddedAt)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
