/*
 * Room migration from 45 to 46. It adds like, share and review counters plus isLike to TrackExtra,
 * and subscribeCnt to AlbumExtra, all as NOT NULL integers starting at 0.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration45To46 : Migration(45, 46) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite accepts an added NOT NULL column only with a non-null default, hence DEFAULT 0.
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `likeCount` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `isLike` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `shareCount` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `reviewCount` INTEGER NOT NULL DEFAULT 0")

        database.execSQL("ALTER TABLE AlbumExtra ADD COLUMN `subscribeCnt` INTEGER NOT NULL DEFAULT 0")
    }
}
