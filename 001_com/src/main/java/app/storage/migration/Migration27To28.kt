/*
 * Room migration 27→28 that adds a non-null as_author_name text column to User, filled with an
 * empty string for existing rows.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration27To28 : Migration(27, 28) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE User ADD COLUMN `as_author_name` TEXT  NOT NULL DEFAULT ''")
    }
}
