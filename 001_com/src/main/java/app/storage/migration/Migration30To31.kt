/*
 * Room migration 30→31 that removes the audio_address, audio_local_info and tts_bag_local_info
 * tables. A plain DROP TABLE raises an error if its table does not exist.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration30To31 : Migration(30, 31) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE `audio_address`")
        database.execSQL("DROP TABLE `audio_local_info`")
        database.execSQL("DROP TABLE `tts_bag_local_info`")
    }
}
