/*
 * Moves the collection database from schema 32 to 33. It creates the folder identity, per-scope
 * profile and active-projection tables, then seeds one identity row for each folder already in
 * favorite_folders.
 */
package com.garrorel.pcradio.data.account

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.UUID

val COLLECTION_MIGRATION_32_33 = object : Migration(32, 33) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS skips tables that are already present. localOnly defaults to 0, and the
        // seeding insert below relies on that by leaving the column out.
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_folder_identity (localId INTEGER NOT NULL, uuid TEXT NOT NULL, position INTEGER NOT NULL, localOnly INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(localId))")
        db.execSQL("CREATE TABLE IF NOT EXISTS account_collection_profile (scope TEXT NOT NULL, payload TEXT NOT NULL, PRIMARY KEY(scope))")
        db.execSQL("CREATE TABLE IF NOT EXISTS account_collection_active (id INTEGER NOT NULL, scope TEXT NOT NULL, revision INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(id))")
        // Give every existing folder a random UUID, keeping its id order as position.
        db.query("SELECT id FROM favorite_folders ORDER BY id").use { cursor ->
            var position = 0L
            // Positions count up from 0 in id order, so folders 3, 7 and 9 get positions 0, 1 and
            // 2.
            while (cursor.moveToNext()) {
                db.execSQL(
                    "INSERT INTO favorite_folder_identity(localId, uuid, position) VALUES (?, ?, ?)",
                    arrayOf<Any>(cursor.getInt(0), UUID.randomUUID().toString(), position++),
                )
            }
        }
    }
}
