/*
 * Rebuilds track_comment_recommend when Room moves from schema 38 to 39. The old table and its
 * rows are dropped, and the new table has id as its primary key, with every other column NOT NULL
 * and defaulting to an empty string or zero.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class TrackCommentRecommendTableMigration : Migration(38, 39) {
    override fun migrate(
        database: SupportSQLiteDatabase
    ) {
        database.execSQL("DROP TABLE `track_comment_recommend`")
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `track_comment_recommend` (" +
                "`id` INTEGER NOT NULL, " +
                "`album_id` TEXT NOT NULL DEFAULT '', " +
                "`track_id` TEXT NOT NULL DEFAULT '', " +
                "`type` TEXT NOT NULL DEFAULT '', " +
                "`value` INTEGER NOT NULL DEFAULT 0, " +
                "`bundle_name` TEXT NOT NULL DEFAULT '', " +
                "`context` TEXT NOT NULL DEFAULT '', " +
            "PRIMARY KEY(`id`))"
        )
        // Indexes track_id, named in Room's index_<table>_<column> form.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_track_comment_recommend_track_id` ON `track_comment_recommend` (`track_id`)")
    }
}
