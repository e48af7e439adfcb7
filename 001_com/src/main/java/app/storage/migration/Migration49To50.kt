/*
 * Room migration from 49 to 50 that adds club_id to Album as NOT NULL text defaulting to ''.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration49To50 : Migration(49, 50) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE Album ADD COLUMN `club_id` TEXT NOT NULL DEFAULT ''")
    }
}
