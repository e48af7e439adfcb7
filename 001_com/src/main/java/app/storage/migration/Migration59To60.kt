/*
 * Room migration 59→60 that creates play_list_record and fills it with one row per album from
 * album_play_record, holding the track with the latest update_time. Rows are first reduced in a
 * map, then inserted as album-type playlist records with version 0. Any Throwable is logged and
 * swallowed, so the migration returns normally even if the new table is only partly filled.
 */
package app.storage.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.central.AppLoggers
import playlist.PlayListType
import util.IoUtils

class Migration59To60 : Migration(59, 60) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS `play_list_record` (`id` INTEGER NOT NULL, `play_list_id` TEXT NOT NULL DEFAULT '', `track_id` TEXT NOT NULL DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `play_list_type` TEXT NOT NULL DEFAULT '', `version` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_play_list_record_track_id` ON `play_list_record` (`track_id`)")

            // Keeps the most recently updated track of each album
            val tra = HashMap<String, LabeledTimestamp>()
            val cursor = database.query("SELECT * FROM album_play_record")
            while (cursor.moveToNext()) {
                val play_list_id = cursor.getString(cursor.getColumnIndexOrThrow("album_id"))
                val track_id = cursor.getString(cursor.getColumnIndexOrThrow("track_id"))
                val update_time = cursor.getLong(cursor.getColumnIndexOrThrow("update_time"))

                if (tra.containsKey(play_list_id)) {
                    val ts = tra.get(play_list_id)?.timestamp
                    // Ties go to the later row. If the stored time is 100, a row at 100 replaces
                    // it and a row at 90 does not.
                    if (ts != null && ts <= update_time) {
                        tra.put(play_list_id, LabeledTimestamp(track_id, update_time))
                    }
                } else {
                    tra[play_list_id] = LabeledTimestamp(track_id, update_time)
                }
            }
            IoUtils.closeQuietly(cursor)

            // Each album id becomes the play_list_id. The id column is not set, so SQLite assigns
            // a rowid as the INTEGER primary key.
            for ((play_list_id, labeledTimestamp) in tra) {
                val values = ContentValues()
                values.put("play_list_id", play_list_id)
                values.put("track_id", labeledTimestamp.label)
                values.put("update_time", labeledTimestamp.timestamp)
                values.put("play_list_type", PlayListType.AlbumJsonType.typeName)
                values.put("version", 0)
                database.insert("play_list_record", SQLiteDatabase.CONFLICT_REPLACE, values)
            }
        } catch (e: Throwable) {
            AppLoggers.getDefaultLogger().e("PMigration59To60", "update 59 to 60 fail : $e", null)
        }
    }

}
