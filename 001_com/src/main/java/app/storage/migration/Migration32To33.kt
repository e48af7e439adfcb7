/*
 * Room migration 32→33 that adds contentMsStart and contentMsEnd to TrackExtra. Existing rows get
 * -1 in both columns instead of 0.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration32To33 : Migration(32, 33) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `contentMsStart` INTEGER NOT NULL DEFAULT -1")
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `contentMsEnd` INTEGER NOT NULL DEFAULT -1")
    }
}
