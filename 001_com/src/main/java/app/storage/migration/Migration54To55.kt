/*
 * Room migration 54→55 that adds resourceType to Album and author_vid to Track. Both are non-null
 * integers that default to 0 for existing rows.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration54To55 : Migration(54, 55) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE Album ADD COLUMN `resourceType` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE Track ADD COLUMN `author_vid` INTEGER NOT NULL DEFAULT 0")
    }
}
