/*
 * Room migration 29→30 that adds src_c_time and src_m_time to Album. It then rebuilds Track
 * through a temporary table that has three new time columns.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration29To30 : Migration(29, 30) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE Album ADD COLUMN `src_c_time` INTEGER  NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE Album ADD COLUMN `src_m_time` INTEGER  NOT NULL DEFAULT 0")

        database.execSQL("CREATE TABLE IF NOT EXISTS `TrackTemp` (`id` INTEGER NOT NULL, `trackId` TEXT NOT NULL, `album_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, `wordCount` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `trial_duration` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `idx` INTEGER NOT NULL, `estimateFileSize` INTEGER NOT NULL, `level` INTEGER NOT NULL, `skipTTS` INTEGER NOT NULL, `src_c_time` INTEGER NOT NULL DEFAULT 0, `src_m_time` INTEGER NOT NULL DEFAULT 0, `update_time` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        // Only the thirteen existing columns are copied, so src_c_time, src_m_time and update_time
        // take their default of 0 in every migrated row.
        database.execSQL("INSERT INTO TrackTemp(id, trackId, album_id, title, type, wordCount, duration, trial_duration, uid, idx, estimateFileSize, level, skipTTS) SELECT id, trackId, album_id, title, type, wordCount, duration, trial_duration, uid, idx, estimateFileSize, level, skipTTS FROM Track")
        // Dropping Track also drops its indexes, which is why the album_id/idx index is created
        // again on the renamed table afterwards.
        database.execSQL("DROP TABLE Track")
        database.execSQL("ALTER TABLE TrackTemp RENAME TO Track")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Track_album_id_idx` ON `Track` (`album_id`, `idx`)")
    }
}
