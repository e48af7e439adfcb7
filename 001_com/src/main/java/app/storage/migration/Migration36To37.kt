/*
 * Room migration 36→37 that adds a non-null authorScheme text column to AlbumExtra, empty for
 * existing rows.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration36To37 : Migration(36, 37) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE AlbumExtra ADD COLUMN `authorScheme` TEXT NOT NULL DEFAULT ''")
    }
}
