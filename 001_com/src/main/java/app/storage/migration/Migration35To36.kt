/*
 * Room migration 35→36 that adds a non-null categoryScheme text column to AlbumExtra, empty for
 * existing rows.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration35To36 : Migration(35, 36) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE AlbumExtra ADD COLUMN `categoryScheme` TEXT NOT NULL DEFAULT ''")
    }
}
