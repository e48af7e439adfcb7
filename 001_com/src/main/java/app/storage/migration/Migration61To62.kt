/*
 * Room migration 61→62 that creates member_history with an autoincrement id and an index on time.
 * It then adds the nullable giftId and status text columns to that table.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration61To62 : Migration(61, 62) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `member_history` (`name` TEXT NOT NULL, `time` INTEGER NOT NULL, `price` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_member_history_time` ON `member_history` (`time`)")
        database.execSQL("ALTER TABLE member_history ADD COLUMN `giftId` TEXT")
        database.execSQL("ALTER TABLE member_history ADD COLUMN `status` TEXT")

    }

}
