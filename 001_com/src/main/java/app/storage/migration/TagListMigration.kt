/*
 * Moves Room schema 41 to 42: AlbumExtra and TrackExtra each gain a nullable tag_list text column
 * defaulting to an empty string, and album_tag is dropped.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class TagListMigration : Migration(41, 42) {
    override fun migrate(
        database: SupportSQLiteDatabase
    ) {
        database.execSQL("ALTER TABLE AlbumExtra ADD COLUMN `tag_list` TEXT DEFAULT ''")
        database.execSQL("ALTER TABLE TrackExtra ADD COLUMN `tag_list` TEXT DEFAULT ''")
        database.execSQL("DROP TABLE `album_tag`")
    }
}
