/*
 * Room migration 53→54 that adds a non-null play_end integer to album_play_record, set to 0 for
 * existing rows.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration53To54 : Migration(53, 54) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE album_play_record ADD COLUMN `play_end` INTEGER NOT NULL DEFAULT 0")
    }
}
