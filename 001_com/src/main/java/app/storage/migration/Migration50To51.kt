/*
 * Room migration from 50 to 51 that adds author_vids to TrackExtra. The column allows null, but
 * existing rows get ''.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration50To51 : Migration(50, 51) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `author_vids` TEXT DEFAULT ''")
    }
}
