/*
 * Room migration 58→59 that adds a non-null data_source text column to album_play_record, empty
 * for existing rows.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration58To59 : Migration(58, 59) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE album_play_record ADD COLUMN `data_source` TEXT NOT NULL DEFAULT ''")
    }
}
