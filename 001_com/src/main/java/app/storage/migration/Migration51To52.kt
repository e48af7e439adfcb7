/*
 * Room migration from 51 to 52 that adds dataAccessable to AlbumExtra as a NOT NULL integer
 * defaulting to 0.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration51To52 : Migration(51, 52) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE AlbumExtra ADD COLUMN `dataAccessable` INTEGER NOT NULL DEFAULT 0")
    }
}
