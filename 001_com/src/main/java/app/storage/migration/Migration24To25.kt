/*
 * Room migration from 24 to 25 that adds isLike, defaulting to 0, to track_comment_info.
 * Migration48To49 later drops this table.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration24To25 : Migration(24, 25) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE track_comment_info ADD COLUMN `isLike` INTEGER  NOT NULL DEFAULT 0")
    }
}
