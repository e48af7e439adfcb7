/*
 * Room migration 52→53 that adds four non-null text columns to Album: firstTrackId, lastTrackId,
 * firstTrackTitle and authorCompilationAlbumId. Each is set to an empty string on existing rows.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration52To53 : Migration(52, 53) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE Album ADD COLUMN `firstTrackId` TEXT NOT NULL DEFAULT ''")
        database.execSQL("ALTER TABLE Album ADD COLUMN `lastTrackId` TEXT NOT NULL DEFAULT ''")
        database.execSQL("ALTER TABLE Album ADD COLUMN `firstTrackTitle` TEXT NOT NULL DEFAULT ''")
        database.execSQL("ALTER TABLE Album ADD COLUMN `authorCompilationAlbumId` TEXT NOT NULL DEFAULT ''")
    }
}
