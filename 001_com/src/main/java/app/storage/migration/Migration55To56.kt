/*
 * Room migration 55→56 that drops the tts_cos_model table created in the 28→29 step.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration55To56 : Migration(55, 56) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE tts_cos_model")
    }
}
