/*
 * Room migration 33→34 that adds a non-null major_category_type integer to Album, set to 0 for
 * existing rows.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration33To34 : Migration(33, 34) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE Album ADD COLUMN `major_category_type` INTEGER NOT NULL DEFAULT 0")
    }
}
