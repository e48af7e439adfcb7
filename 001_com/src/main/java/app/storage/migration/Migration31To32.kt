/*
 * Room migration 31→32 that creates track_comment_extra and seeds it with a like total per track.
 * It counts track_comment_info rows of type 2 in memory, closes the cursor, then inserts one row
 * per track.
 */
package app.storage.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import util.IoUtils

class Migration31To32 : Migration(31, 32) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `track_comment_extra` (`trackId` TEXT NOT NULL, `total_likes` INTEGER NOT NULL, PRIMARY KEY(`trackId`))")

        // Counts the like records (type 2) per track
        var cursor = database.query("SELECT * FROM track_comment_info WHERE type = 2")
        val likes = HashMap<String, Long>()
        while (cursor.moveToNext()) {
            val trackId = cursor.getString(cursor.getColumnIndexOrThrow("track_id"))
            // A track seen for the first time starts at 0, so three like rows for one track give a
            // total_likes of 3.
            var likeNum = likes.get(trackId) ?: 0L

            likes.put(trackId, likeNum + 1)
        }
        IoUtils.closeQuietly(cursor)

        for ((trackId, totalLikes) in likes.entries) {
            val values = ContentValues()
            values.put("trackId", trackId)
            values.put("total_likes", totalLikes)
            // CONFLICT_REPLACE overwrites any row that already holds the same trackId primary key.
            database.insert("track_comment_extra", SQLiteDatabase.CONFLICT_REPLACE, values)
        }
    }
}
