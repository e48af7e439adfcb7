/*
 * Moves Room schema 43 to 44 by adding two NOT NULL integer columns to AlbumExtra; existing rows
 * get 0 in both.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class AlbumExtraLikeStatsMigration : Migration(43, 44) {
    override fun migrate(
        database: SupportSQLiteDatabase
    ) {
        database.execSQL("ALTER TABLE AlbumExtra ADD COLUMN `totalLikeCnt` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE AlbumExtra ADD COLUMN `maxTrackCtime` INTEGER NOT NULL DEFAULT 0")
    }
}
