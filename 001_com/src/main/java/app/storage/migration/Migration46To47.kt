/*
 * Room migration from 46 to 47 that adds profile_order to Album as a NOT NULL integer defaulting
 * to 0.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration46To47 : Migration(46, 47) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE Album ADD COLUMN `profile_order` INTEGER NOT NULL DEFAULT 0")
    }
}
