/*
 * Room migration from version 1 to 2. It adds contentMsStart and contentMsEnd to audio_address as
 * NOT NULL integers, so existing rows read -1.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration1To2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE audio_address ADD COLUMN `contentMsStart` INTEGER NOT NULL DEFAULT -1")
        database.execSQL("ALTER TABLE audio_address ADD COLUMN `contentMsEnd` INTEGER NOT NULL DEFAULT -1")

    }
}
