/*
 * Runs the pinned-card queries against Room's pinned_filter_cards table. Writes go through
 * performSuspending: upsert reuses a prepared insert adapter, while delete binds type and id by
 * hand. observeItemIdsByType wraps its select in createFlow tied to that table, so the flow
 * re-runs the query whenever a write there invalidates it.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = arrayOf("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"))
public class PinnedFilterCardDao_Impl(
  __db: RoomDatabase,
) : PinnedFilterCardDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPinnedFilterCardDto: EntityInsertAdapter<PinnedFilterCardDto>
  init {
    this.__db = __db
    this.__insertAdapterOfPinnedFilterCardDto = object : EntityInsertAdapter<PinnedFilterCardDto>() {
      // INSERT OR REPLACE on the (itemType, itemId) primary key means pinning the same card again
      // overwrites its row, including a fresh addedAt.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `pinned_filter_cards` (`itemType`,`itemId`,`addedAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PinnedFilterCardDto) {
        statement.bindText(1, entity.itemType)
        statement.bindLong(2, entity.itemId.toLong())
        statement.bindLong(3, entity.addedAt)
      }
    }
  }

  /**
   * The false/true flags ask Room for a writable connection inside a transaction.
   */
  public override suspend fun upsert(dto: PinnedFilterCardDto): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPinnedFilterCardDto.insert(_connection, dto)
  }

  public override suspend fun delete(itemType: String, itemId: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM pinned_filter_cards WHERE itemType = ? AND itemId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, itemType)
      _argIndex = 2
      _stmt.bindLong(_argIndex, itemId.toLong())
      _stmt.step()
    }
  }

  public override fun observeItemIdsByType(itemType: String): Flow<List<Int>> {
    val _sql: String = "SELECT itemId FROM pinned_filter_cards WHERE itemType = ? ORDER BY addedAt ASC"
    return createFlow(__db, false, arrayOf("pinned_filter_cards")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemType)
        val _result: MutableList<Int> = mutableListOf<Int>()
        while (_stmt.step()) {
          val _item: Int
          // Ids are stored as SQLite integers, so they are read as Long and narrowed back to Int,
          // mirroring the toLong used when binding.
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
