/*
 * Moves Room schema 44 to 45: TrackExtra gains introFromAi, set to 0 on existing rows, and
 * recContext, an empty string there.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class TrackExtraIntroMigration : Migration(44, 45) {
    override fun migrate(
        database: SupportSQLiteDatabase
    ) {
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `introFromAi` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `recContext` TEXT NOT NULL DEFAULT ''")
    }
}
