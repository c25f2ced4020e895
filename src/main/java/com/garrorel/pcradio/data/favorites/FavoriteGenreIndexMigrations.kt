/*
 * Room migrations that add the favourite index tables: genre tables in the step from 33 to 34, and
 * detail-option tables in the step from 34 to 35. IF NOT EXISTS lets each statement run again
 * without failing on a table or index that is already there. Composite primary keys give one row
 * per station and genre, per station, kind and option, and per label language, which is what lets
 * the DAO's REPLACE inserts overwrite instead of duplicating. Room checks these tables against its
 * entity definitions when the database opens, so column names, types and nullability must stay in
 * step with the entities.
 */
@file:JvmName("FavoriteGenreIndexDaoKt")

package com.garrorel.pcradio.data.favorites

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val FAVORITE_GENRE_INDEX_MIGRATION_33_34 = object : Migration(33, 34) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_index_stations (stationId INTEGER NOT NULL PRIMARY KEY, updatedAt INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_index_links (stationId INTEGER NOT NULL, genreId INTEGER NOT NULL, PRIMARY KEY(stationId,genreId))")
        // Leading with genreId serves lookups by genre, such as matchingFavorites' EXISTS check,
        // while the primary key already covers lookups by station.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_favorite_index_links_genreId_stationId ON favorite_index_links(genreId,stationId)")
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_index_labels (genreId INTEGER NOT NULL, language TEXT NOT NULL, name TEXT NOT NULL, imageUrl TEXT, updatedAt INTEGER NOT NULL, PRIMARY KEY(genreId,language))")
    }
}

val FAVORITE_DIMENSIONS_MIGRATION_34_35 = object : Migration(34, 35) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_detail_snapshots (stationId INTEGER NOT NULL PRIMARY KEY, updatedAt INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_dimension_links (stationId INTEGER NOT NULL, kind TEXT NOT NULL, optionId INTEGER NOT NULL, PRIMARY KEY(stationId,kind,optionId))")
        // Column order matches the filters on kind and optionId used by the facet and matching
        // queries.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_favorite_dimension_links_kind_optionId_stationId ON favorite_dimension_links(kind,optionId,stationId)")
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_dimension_labels (kind TEXT NOT NULL, optionId INTEGER NOT NULL, language TEXT NOT NULL, name TEXT NOT NULL, imageUrl TEXT, updatedAt INTEGER NOT NULL, PRIMARY KEY(kind,optionId,language))")
    }
}
