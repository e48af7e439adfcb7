/*
 * Room migration 57→58 that drops seven tables, including Album, Track and their Extra tables, and
 * discards all their rows. Each DROP raises an error if its table does not exist.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration57To58 : Migration(57, 58) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE track_pay_info")
        database.execSQL("DROP TABLE album_track_ref")
        database.execSQL("DROP TABLE Track")
        database.execSQL("DROP TABLE TrackExtra")
        database.execSQL("DROP TABLE Album")
        database.execSQL("DROP TABLE AlbumExtra")
        database.execSQL("DROP TABLE Subscribe")
    }
}
