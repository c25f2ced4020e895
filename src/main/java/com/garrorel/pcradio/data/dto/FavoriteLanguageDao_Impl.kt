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
public class FavoriteLanguageDao_Impl(
  __db: RoomDatabase,
) : FavoriteLanguageDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFavoriteLanguageDto: EntityInsertAdapter<FavoriteLanguageDto>
  init {
    this.__db = __db
    this.__insertAdapterOfFavoriteLanguageDto = object : EntityInsertAdapter<FavoriteLanguageDto>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_languages` (`id`,`name`,`addedAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteLanguageDto) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.addedAt)
      }
    }
  }

  public override suspend fun upsert(item: FavoriteLanguageDto): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteLanguageDto.insert(_connection, item)
  }

  public override suspend fun replaceAllOrdered(list: List<FavoriteLanguageDto>): Unit = performInTransactionSuspending(__db) {
    super@FavoriteLanguageDao_Impl.replaceAllOrdered(list)
  }

  public override suspend fun getAll(): List<FavoriteLanguageDto> {
    val _sql: String = "SELECT * FROM favorite_languages ORDER BY addedAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readList(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAll(): Flow<List<FavoriteLanguageDto>> {
    val _sql: String = "SELECT * FROM favorite_languages ORDER BY addedAt ASC"
    return createFlow(__db, false, arrayOf("favorite_languages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readList(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeIds(): Flow<List<Int>> {
    val _sql: String = "SELECT id FROM favorite_languages"
    return createFlow(__db, false, arrayOf("favorite_languages")) { _connection ->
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
    val _sql: String = "DELETE FROM favorite_languages WHERE id = ?"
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
    val _sql: String = "DELETE FROM favorite_languages"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __readList(_stmt: SQLiteStatement): List<FavoriteLanguageDto> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
    val _result: MutableList<FavoriteLanguageDto> = mutableListOf()
    while (_stmt.step()) {
      val _item: FavoriteLanguageDto
      val _tmpId: Int
      _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
      val _tmpName: String
      _tmpName = _stmt.getText(_columnIndexOfName)
      val _tmpAddedAt: Long
      _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
      _item = FavoriteLanguageDto(_tmpId,_tmpName,_tmpAddedAt)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
