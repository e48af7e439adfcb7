/*
 * Room migration from schema 25 to 26 that rebuilds AlbumExtra through a temporary table and adds
 * the album_tag table with an index on album_id. The rebuild uses SQLite's create, copy, drop,
 * rename sequence: AlbumExtraTemp is created with the new column set, the rows are copied, the old
 * table is dropped and the copy takes its name. The steps must run in that order.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration25To26 : Migration(25, 26) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Rebuilds AlbumExtra; the old `from` column is copied into thirdPartyFrom
        database.execSQL("CREATE TABLE IF NOT EXISTS `AlbumExtraTemp` (`id` INTEGER NOT NULL, `paid` INTEGER NOT NULL DEFAULT 0, `intro` TEXT DEFAULT '', `totalDuration` INTEGER NOT NULL DEFAULT 0, `totalWordCount` INTEGER NOT NULL DEFAULT 0, `bookAuthor` TEXT DEFAULT '', `listenTime` INTEGER NOT NULL DEFAULT 0, `trackId` TEXT DEFAULT '', `trackProgress` INTEGER NOT NULL DEFAULT 0, `categorySummary` TEXT DEFAULT '', `isFinish` INTEGER NOT NULL DEFAULT 0, `albumProgress` INTEGER NOT NULL DEFAULT 0, `lastListenTime` INTEGER NOT NULL DEFAULT 0, `listenCount` INTEGER NOT NULL DEFAULT 0, `isSubscribed` INTEGER NOT NULL DEFAULT 0, `estimateTotalFileSize` INTEGER NOT NULL DEFAULT 0, `todayListenCnt` INTEGER NOT NULL DEFAULT 0, `totalListenCnt` INTEGER NOT NULL DEFAULT 0, `maxLevel` INTEGER NOT NULL DEFAULT 1, `majorCategoryType` INTEGER NOT NULL DEFAULT 0, `majorCategoryName` TEXT NOT NULL DEFAULT '', `subStoreScheme` TEXT NOT NULL DEFAULT '', `thirdPartyFrom` TEXT NOT NULL DEFAULT '', `thirdPartyScheme` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")
        // Column lists match by position, so the old `from` column lands in thirdPartyFrom because
        // it holds the same slot in the SELECT. `from` needs backticks because it is an SQL
        // keyword. Every other column keeps its name.
        database.execSQL("INSERT INTO AlbumExtraTemp (id, paid, intro, totalDuration, totalWordCount, bookAuthor, listenTime, trackId, trackProgress, categorySummary, isFinish, albumProgress, lastListenTime, listenCount, isSubscribed, estimateTotalFileSize, todayListenCnt, totalListenCnt, maxLevel, majorCategoryType, majorCategoryName, subStoreScheme, thirdPartyFrom, thirdPartyScheme) SELECT id, paid, intro, totalDuration, totalWordCount, bookAuthor, listenTime, trackId, trackProgress, categorySummary, isFinish, albumProgress, lastListenTime, listenCount, isSubscribed, estimateTotalFileSize, todayListenCnt, totalListenCnt, maxLevel, majorCategoryType, majorCategoryName, subStoreScheme, `from`, thirdPartyScheme FROM AlbumExtra")
        // Dropping first frees the AlbumExtra name. Renaming before the drop would fail because
        // the name would still be taken.
        database.execSQL("DROP TABLE AlbumExtra")
        database.execSQL("ALTER TABLE AlbumExtraTemp RENAME TO AlbumExtra")
        // Each album_tag row points to an album through album_id, and the next statement indexes
        // that column for lookups.
        database.execSQL("CREATE TABLE IF NOT EXISTS `album_tag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `scheme` TEXT NOT NULL)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_album_tag_album_id` ON `album_tag` (`album_id`)")
    }
}
