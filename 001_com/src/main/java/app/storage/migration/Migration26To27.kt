/*
 * Room migration 26→27 that adds a non-null authorTypeName text column to AlbumExtra, with an
 * empty string for existing rows.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration26To27 : Migration(26, 27) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE AlbumExtra ADD COLUMN `authorTypeName` TEXT  NOT NULL DEFAULT ''")
    }
}
