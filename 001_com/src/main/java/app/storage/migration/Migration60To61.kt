/*
 * Room migration 60→61 that creates playlist_offline_info, adds offline_date to
 * track_offline_info, and seeds one album-type playlist row for each album that has offline
 * tracks. SQL groups the tracks by album first. Each album is then inserted with itself as both
 * playlistId and latest album, an empty latest track and the current time as its last offline
 * date.
 */
package app.storage.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import playlist.PlayListType
import util.IoUtils

class Migration60To61 : Migration(60, 61) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `playlist_offline_info` (`playlistId` TEXT NOT NULL, `playlist_type` TEXT NOT NULL DEFAULT 'album', `latest_download_album_id` TEXT NOT NULL, `latest_download_track_id` TEXT NOT NULL DEFAULT '', `last_offline_date` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`playlistId`))")
        database.execSQL("ALTER TABLE track_offline_info ADD COLUMN `offline_date` INTEGER NOT NULL DEFAULT 0")
        var cursor =
            database.query("SELECT album_id, count(trackId) as counts FROM track_offline_info group by album_id")
        // Per-album track counts are read into this map, but only its keys feed the inserts below.
        val table = HashMap<String, Int>()
        while (cursor.moveToNext()) {
            val albumId = cursor.getString(cursor.getColumnIndexOrThrow("album_id"))
            val counts = cursor.getInt(cursor.getColumnIndexOrThrow("counts"))
            table.put(albumId, counts)
        }
        IoUtils.closeQuietly(cursor)

        for ((albumId, counts) in table.entries) {
            val values = ContentValues()
            values.put("playlistId", albumId)
            values.put("playlist_type", PlayListType.AlbumJsonType.typeName)
            values.put("latest_download_album_id", albumId)
            values.put("latest_download_track_id", "")
            // Every seeded row gets the time of the migration, read once per row, rather than a
            // stored download time.
            values.put("last_offline_date", System.currentTimeMillis())
            database.insert("playlist_offline_info", SQLiteDatabase.CONFLICT_REPLACE, values)
        }
    }
}
