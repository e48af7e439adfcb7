/*
 * Room migration 34→35 that creates track_comment_recommend with empty-string text defaults, a
 * value default of 0 and an index on track_id. Its id key has no AUTOINCREMENT; the 37→38 step
 * recreates the table with one.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration34To35 : Migration(34, 35) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `track_comment_recommend` (`id` INTEGER NOT NULL, `album_id` TEXT NOT NULL DEFAULT '', `track_id` TEXT NOT NULL DEFAULT '', `type` TEXT NOT NULL DEFAULT '', `value` INTEGER NOT NULL DEFAULT 0, `bundle_name` TEXT NOT NULL DEFAULT '', `context` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_track_comment_recommend_track_id` ON `track_comment_recommend` (`track_id`)")
    }

}
