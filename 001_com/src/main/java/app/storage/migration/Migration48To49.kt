/*
 * Room migration from 48 to 49 that drops five comment, history and vote tables. Because IF EXISTS
 * is not used, a missing table makes the migration throw.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration48To49 : Migration(48, 49) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE track_comment_extra")
        database.execSQL("DROP TABLE album_history_progress")
        database.execSQL("DROP TABLE track_comment_info")
        database.execSQL("DROP TABLE track_comment_recommend")
        database.execSQL("DROP TABLE album_vote_info")
    }
}
