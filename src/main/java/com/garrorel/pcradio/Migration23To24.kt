/*
 * Adds the isGradualVolumeIncreaseEnabled flag to alarms; the NOT NULL default gives every
 * existing alarm 0.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration23To24 : Migration(23, 24) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE alarms ADD COLUMN isGradualVolumeIncreaseEnabled INTEGER NOT NULL DEFAULT 0")
    }
}
