/*
 * Room migration 28→29 that adds rankIdx and listenCount to TrackExtra, create_time to Track and
 * model to track_stt_pos_info, each with a default for existing rows. It then creates
 * tts_cos_model.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration28To29 : Migration(28, 29) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `rankIdx` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `listenCount` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE Track ADD COLUMN `create_time` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE track_stt_pos_info ADD COLUMN `model` TEXT NOT NULL DEFAULT ''")
        // Each tts_cos_model row refers to a track through track_id, which the following index
        // covers. The 55→56 step drops this table again.
        database.execSQL("CREATE TABLE IF NOT EXISTS `tts_cos_model` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `duration` INTEGER NOT NULL)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_tts_cos_model_track_id` ON `tts_cos_model` (`track_id`)")
    }
}
