/*
 * Room migration 56→57 that rebuilds track_offline_info so it is keyed by the text trackId and
 * stores album_id, type and offline_status. It joins the old rows to Track and Album to look up
 * those values, then swaps in the new table.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import util.IoUtils

class Migration56To57 : Migration(56, 57) {
    override fun migrate(database: SupportSQLiteDatabase) {
        var cursor = database.query("SELECT a.album_id as album_id FROM album_offline_info as o inner join Album as a ON o.albumId = a.id")
        val albums = LinkedHashSet<String>()
        while (cursor.moveToNext()) {
            val album_id = cursor.getString(cursor.getColumnIndexOrThrow("album_id"))
            albums.add(album_id)
        }
        IoUtils.closeQuietly(cursor)
        database.execSQL("CREATE TABLE IF NOT EXISTS `track_offline_info_tmp` (`trackId` TEXT NOT NULL, `album_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `offline_status` INTEGER NOT NULL, PRIMARY KEY(`trackId`))")
        // The inner joins keep only offline rows whose trackId matches a Track id and whose
        // albumId matches an Album id; other rows are not carried over. Two rows resolving to the
        // same Track.trackId would break the new primary key and abort this statement.
        database.execSQL("INSERT INTO track_offline_info_tmp(trackId, album_id, type, offline_status) SELECT t.trackId, a.album_id, a.type, o.offline_status FROM track_offline_info as o inner join Track as t ON o.trackId = t.id inner join Album as a ON o.albumId = a.id")
        // The old table's indexes go with it, so both indexes are created again after the rename.
        database.execSQL("DROP TABLE track_offline_info")
        database.execSQL("ALTER TABLE track_offline_info_tmp RENAME TO track_offline_info")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_track_offline_info_album_id` ON `track_offline_info` (`album_id`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_track_offline_info_offline_status` ON `track_offline_info` (`offline_status`)")
    }
}
