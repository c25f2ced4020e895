/*
 * Room DAO implementation that holds the database and an insert adapter for favorite station rows.
 * The adapter's query uses INSERT OR REPLACE, so a row that conflicts with an existing one
 * replaces it instead of failing. bind fills the five placeholders from the entity in the query's
 * column order.
 */
package com.garrorel.pcradio.data.account

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import kotlin.reflect.KClass

class AccountFavoriteSyncDao_Impl(
    __db: RoomDatabase,
) : AccountFavoriteSyncDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfFavoriteStationDto: EntityInsertAdapter<FavoriteStationDto>

    init {
        this.__db = __db
        this.__insertAdapterOfFavoriteStationDto =
            object : EntityInsertAdapter<FavoriteStationDto>() {
                protected override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `favorite_stations` (`stationId`,`folderId`,`createdAt`,`addedToFolderAt`,`position`) VALUES (?,?,?,?,?)"

                protected override fun bind(
                    statement: SQLiteStatement,
                    entity: FavoriteStationDto,
                ) {
                    // Indices are 1-based and must match the column list in createQuery. The Int
                    // ids and position are widened to Long.
                    statement.bindLong(1, entity.stationId.toLong())
                    statement.bindLong(2, entity.folderId.toLong())
                    statement.bindLong(3, entity.createdAt)
                    statement.bindLong(4, entity.addedToFolderAt)
                    statement.bindLong(5, entity.position.toLong())
                }
            }
    }

    companion object {
        /**
         * No type converters are needed because every bound value is a plain long.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
