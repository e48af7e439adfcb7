/*
 * Moves Room schema 39 to 40 by indexing Album.author_id; IF NOT EXISTS makes a rerun harmless.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class AlbumAuthorIndexMigration : Migration(39, 40) {
    override fun migrate(
        database: SupportSQLiteDatabase
    ) {
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Album_author_id` ON `Album` (`author_id`)")
    }
}
