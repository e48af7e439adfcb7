/*
 * Room migration 37→38 that recreates track_comment_recommend with an AUTOINCREMENT id and the
 * same other columns, then restores its track_id index.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration37To38 : Migration(37, 38) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // This drop discards every stored row along with the old index. No data is carried into
        // the new table.
        database.execSQL("DROP TABLE `track_comment_recommend`")

        database.execSQL("CREATE TABLE IF NOT EXISTS `track_comment_recommend` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT NOT NULL DEFAULT '', `track_id` TEXT NOT NULL DEFAULT '', `type` TEXT NOT NULL DEFAULT '', `value` INTEGER NOT NULL DEFAULT 0, `bundle_name` TEXT NOT NULL DEFAULT '', `context` TEXT NOT NULL DEFAULT '')")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_track_comment_recommend_track_id` ON `track_comment_recommend` (`track_id`)")
    }

}
