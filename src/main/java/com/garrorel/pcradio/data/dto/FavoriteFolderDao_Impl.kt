package com.garrorel.pcradio.`data`.dto

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FavoriteFolderDao_Impl(
  __db: RoomDatabase,
) : FavoriteFolderDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFavoriteFolderDto: EntityInsertAdapter<FavoriteFolderDto>

  private val __deleteAdapterOfFavoriteFolderDto: EntityDeleteOrUpdateAdapter<FavoriteFolderDto>
  init {
    this.__db = __db
    this.__insertAdapterOfFavoriteFolderDto = object : EntityInsertAdapter<FavoriteFolderDto>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_folders` (`id`,`name`) VALUES (nullif(?, 0),?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteFolderDto) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
      }
    }
    this.__deleteAdapterOfFavoriteFolderDto = object : EntityDeleteOrUpdateAdapter<FavoriteFolderDto>() {
      protected override fun createQuery(): String = "DELETE FROM `favorite_folders` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteFolderDto) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
  }

  public override suspend fun insertFolder(folder: FavoriteFolderDto): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfFavoriteFolderDto.insertAndReturnId(_connection, folder)
    _result
  }

  public override suspend fun deleteFolderRow(folder: FavoriteFolderDto): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFavoriteFolderDto.handle(_connection, folder)
  }

  public override suspend fun deleteFolder(folder: FavoriteFolderDto): Unit = performInTransactionSuspending(__db) {
    super@FavoriteFolderDao_Impl.deleteFolder(folder)
  }

  public override suspend fun getAllFolders(): List<FavoriteFolderDto> {
    val _sql: String = "SELECT * FROM favorite_folders"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _result: MutableList<FavoriteFolderDto> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteFolderDto
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          _item = FavoriteFolderDto(_tmpId,_tmpName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteMembershipRows(folderId: Int) {
    val _sql: String = "DELETE FROM favorite_stations WHERE folderId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, folderId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun renameFolder(folderId: Int, name: String) {
    val _sql: String = "UPDATE favorite_folders SET name = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
        _stmt.bindLong(_argIndex, folderId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
