/*
 * Room migration from 23 to 24. It adds from and thirdPartyScheme to AlbumExtra and model to
 * audio_address, each as NOT NULL text defaulting to ''.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration23To24 : Migration(23, 24) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The backquotes are needed because from is an SQL keyword.
        database.execSQL("ALTER TABLE AlbumExtra ADD COLUMN `from` TEXT  NOT NULL DEFAULT ''")
        database.execSQL("ALTER TABLE AlbumExtra ADD COLUMN `thirdPartyScheme` TEXT  NOT NULL DEFAULT ''")
        database.execSQL("ALTER TABLE audio_address ADD COLUMN `model` TEXT  NOT NULL DEFAULT ''")
    }
}
