package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Brings back the Album, Track and Subscribe tables that AlbumDao, TrackDao and SubscribeDao
 * read and write. A new database creates them through [createTables] too.
 */
class Migration62To63 : Migration(62, 63) {

    override fun migrate(database: SupportSQLiteDatabase) {
        createTables(database)
    }

    companion object {
        @JvmStatic
        fun createTables(database: SupportSQLiteDatabase) {
            // Album rows are keyed by the local album id; the last three columns are local state.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Album` (`id` INTEGER NOT NULL, `albumId` TEXT NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `authorName` TEXT NOT NULL, `payType` INTEGER NOT NULL, `trackCount` INTEGER NOT NULL, `lastListenTime` INTEGER NOT NULL DEFAULT 0, `updateTime` INTEGER NOT NULL DEFAULT 0, `subscribed` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
            // album_id is the local id of the track's album.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Track` (`id` INTEGER NOT NULL, `trackId` TEXT NOT NULL, `album_id` INTEGER NOT NULL, `albumId` TEXT NOT NULL, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_Track_album_id` ON `Track` (`album_id`)")
            database.execSQL("CREATE TABLE IF NOT EXISTS `Subscribe` (`id` INTEGER NOT NULL, `itemId` TEXT NOT NULL, `albumId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `sync` INTEGER NOT NULL, `ts` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `isUpdate` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        }
    }
}
