/*
 * Implements FavoriteStationDao on Room, storing favorite memberships as rows of favorite_stations
 * keyed by the pair (stationId, folderId), so one station can appear in several folders. Each
 * single-statement read or write prepares SQL on a connection from performSuspending, binds
 * arguments by position, steps, and closes the statement in a finally block. The three multi-step
 * operations run the interface's default bodies inside performInTransactionSuspending, so the DAO
 * calls they make share one transaction. observeFolderStationCounts is the only reactive query,
 * returning a Flow tied to the favorite_stations table.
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

@Suppress("ktlint", "KotlinRedundantDiagnosticSuppress")
public class FavoriteStationDao_Impl(
    __db: RoomDatabase,
) : FavoriteStationDao {
    /**
     * Database that supplies connections and transactions to every method below; it is set once in
     * init from the constructor parameter of the same name.
     */
    private val __db: RoomDatabase

    /**
     * Reusable insert helper built once in init and used only by addToFavorites.
     */
    private val __insertAdapterOfFavoriteStationDto: EntityInsertAdapter<FavoriteStationDto>

    init {
        this.__db = __db
        this.__insertAdapterOfFavoriteStationDto =
            object : EntityInsertAdapter<FavoriteStationDto>() {
                // OR REPLACE means inserting a row whose (stationId, folderId) pair already exists
                // overwrites that row instead of failing, e.g. re-adding station 12 to folder 3
                // replaces its createdAt, addedToFolderAt and position.
                protected override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `favorite_stations` (`stationId`,`folderId`,`createdAt`,`addedToFolderAt`,`position`) VALUES (?,?,?,?,?)"

                protected override fun bind(
                    statement: SQLiteStatement,
                    entity: FavoriteStationDto,
                ) {
                    // Placeholders are 1-based and follow the column order in createQuery; the Int
                    // ids are widened to Long because SQLite binds integers as 64-bit values.
                    statement.bindLong(1, entity.stationId.toLong())
                    statement.bindLong(2, entity.folderId.toLong())
                    statement.bindLong(3, entity.createdAt)
                    statement.bindLong(4, entity.addedToFolderAt)
                    statement.bindLong(5, entity.position)
                }
            }
    }

    /**
     * The flags ask Room for a writable connection (isReadOnly false) inside a transaction
     * (inTransaction true); the read queries below pass the opposite pair.
     */
    public override suspend fun addToFavorites(dto: FavoriteStationDto): Unit =
        performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            __insertAdapterOfFavoriteStationDto.insert(_connection, dto)
        }

    // Runs the interface's default implementation inside a transaction
    public override suspend fun addToFavoritesAtEndIfMissing(station: FavoriteStationDto): FavoriteStationDto =
        performInTransactionSuspending(__db) {
            // Any DAO calls made by the default body run on this transaction's connection, so if
            // it throws they are rolled back together.
            super.addToFavoritesAtEndIfMissing(station)
        }

    // Runs the interface's default implementation inside a transaction
    public override suspend fun applyStationFolderEdits(
        stationId: Int,
        addedFolderIds: Set<Int>,
        removedFolderIds: Set<Int>,
        folderTimestamps: Map<Int, Long>,
    ): Set<Int> =
        performInTransactionSuspending(__db) {
            super.applyStationFolderEdits(stationId, addedFolderIds, removedFolderIds, folderTimestamps)
        }

    // Runs the interface's default implementation inside a transaction
    public override suspend fun replaceOrder(
        folderId: Int,
        orderedStationIds: List<Int>,
    ): Unit =
        performInTransactionSuspending(__db) {
            super.replaceOrder(folderId, orderedStationIds)
        }

    /**
     * Deletes at most one row, since the pair is the primary key; a missing pair deletes nothing
     * and raises no error. removeFromFolder below runs the same statement.
     */
    public override suspend fun removeFromFavoritesByFolder(
        stationId: Int,
        folderId: Int,
    ) {
        val _sql: String =
            "DELETE FROM favorite_stations WHERE stationId = ? AND folderId = ?"
        return performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The finally closes the prepared statement even when binding or stepping throws, so
            // it is not left open on the connection.
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, stationId.toLong())
                _argIndex = 2
                _stmt.bindLong(_argIndex, folderId.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun removeFromFolder(
        stationId: Int,
        folderId: Int,
    ) {
        val _sql: String =
            "DELETE FROM favorite_stations WHERE stationId = ? AND folderId = ?"
        return performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, stationId.toLong())
                _argIndex = 2
                _stmt.bindLong(_argIndex, folderId.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun removeFromEverywhere(stationId: Int) {
        // Matches the station in every folder, including folder 0, unlike
        // clearFoldersForStationExceptMain.
        val _sql: String = "DELETE FROM favorite_stations WHERE stationId = ?"
        return performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, stationId.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * With no WHERE clause this empties the whole table, for all stations and folders.
     */
    public override suspend fun clearAllFavorites() {
        val _sql: String = "DELETE FROM favorite_stations"
        return performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun getAllFavorites(): List<FavoriteStationDto> {
        // Because SELECT * fixes no column order, each column index is looked up by name below,
        // and getColumnIndexOrThrow fails fast if a column is missing; with no ORDER BY the row
        // order is whatever SQLite returns, and an empty table yields an empty list.
        val _sql: String = "SELECT * FROM favorite_stations"
        return performSuspending(
            __db,
            true,
            false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfStationId: Int =
                    getColumnIndexOrThrow(_stmt, "stationId")
                val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfAddedToFolderAt: Int =
                    getColumnIndexOrThrow(_stmt, "addedToFolderAt")
                val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
                val _result: MutableList<FavoriteStationDto> = mutableListOf()
                while (_stmt.step()) {
                    val _item: FavoriteStationDto
                    val _tmpStationId: Int
                    // Stored integers come back as Long; the ids are narrowed to Int to match
                    // FavoriteStationDto.
                    _tmpStationId = _stmt.getLong(_columnIndexOfStationId).toInt()
                    val _tmpFolderId: Int
                    _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId).toInt()
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpAddedToFolderAt: Long
                    _tmpAddedToFolderAt = _stmt.getLong(_columnIndexOfAddedToFolderAt)
                    val _tmpPosition: Long
                    _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
                    _item =
                        FavoriteStationDto(
                            stationId = _tmpStationId,
                            folderId = _tmpFolderId,
                            createdAt = _tmpCreatedAt,
                            addedToFolderAt = _tmpAddedToFolderAt,
                            position = _tmpPosition,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits a fresh list whenever favorite_stations changes, as named in createFlow's table list.
     * Folder 0 is excluded and folders with no rows do not appear at all; for rows (5,0), (5,3),
     * (7,3) the result is the single FavoriteFolderStationCount(folderId = 3, stationsCount = 2).
     */
    public override fun observeFolderStationCounts(): Flow<List<FavoriteFolderStationCount>> {
        val _sql: String =
            "SELECT folderId AS folderId, COUNT(*) AS stationsCount FROM favorite_stations WHERE folderId != 0 GROUP BY folderId"
        return createFlow(
            __db,
            false,
            arrayOf("favorite_stations"),
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: MutableList<FavoriteFolderStationCount> = mutableListOf()
                while (_stmt.step()) {
                    val _item: FavoriteFolderStationCount
                    val _tmpFolderId: Int
                    // Columns are read by position because the SELECT names exactly folderId then
                    // stationsCount.
                    _tmpFolderId = _stmt.getLong(0).toInt()
                    val _tmpStationsCount: Int
                    _tmpStationsCount = _stmt.getLong(1).toInt()
                    _item =
                        FavoriteFolderStationCount(
                            folderId = _tmpFolderId,
                            stationsCount = _tmpStationsCount,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun clearFoldersForStationExceptMain(stationId: Int) {
        // Keeps only the station's folder 0 row; for a station in folders 0, 2 and 4, rows 2 and 4
        // are deleted and row 0 stays.
        val _sql: String = "DELETE FROM favorite_stations WHERE stationId = ? AND folderId != 0"
        return performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, stationId.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun exists(
        stationId: Int,
        folderId: Int,
    ): Boolean {
        // EXISTS always yields one row holding 0 or 1, so the else branch below only guards an
        // empty result.
        val _sql: String =
            "SELECT EXISTS(SELECT 1 FROM favorite_stations WHERE stationId = ? AND folderId = ?)"
        return performSuspending(
            __db,
            true,
            false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, stationId.toLong())
                _argIndex = 2
                _stmt.bindLong(_argIndex, folderId.toLong())
                val _result: Boolean
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp != 0
                } else {
                    _result = false
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Every column is Int or Long, which Room stores directly, so no type converters are
         * listed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
