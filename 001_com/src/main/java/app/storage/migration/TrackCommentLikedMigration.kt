/*
 * Moves Room schema 42 to 43 by adding is_liked to track_comment_extra, set to 0 on existing rows.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class TrackCommentLikedMigration : Migration(42, 43) {
    override fun migrate(
        database: SupportSQLiteDatabase
    ) {
        database.execSQL("ALTER TABLE track_comment_extra ADD COLUMN `is_liked` INTEGER NOT NULL DEFAULT 0")
    }
}
