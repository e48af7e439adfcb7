/*
 * Room migration from 47 to 48. It rebuilds Subscribe with exactly seven NOT NULL columns and id
 * as the primary key, then recreates the idInAlbum index.
 */
package app.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration47To48 : Migration(47, 48) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // 1、创建临时表
        database.execSQL("CREATE TABLE IF NOT EXISTS `SubscribeTmp` (`id` INTEGER NOT NULL, `itemId` TEXT NOT NULL, `idInAlbum` INTEGER NOT NULL, `type` INTEGER NOT NULL, `subscribeTime` INTEGER NOT NULL, `isUpdate` INTEGER NOT NULL, `offline` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // 2、复制原数据
        database.execSQL("INSERT INTO SubscribeTmp(id, itemId, idInAlbum, type, subscribeTime, isUpdate, offline) SELECT id, itemId, idInAlbum, type, subscribeTime, isUpdate, offline FROM Subscribe")
        // 3、删除原表
        database.execSQL("DROP TABLE Subscribe")
        // 4、临时表重命名为原表
        database.execSQL("ALTER TABLE SubscribeTmp RENAME TO Subscribe")
        // 5、添加索引
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Subscribe_idInAlbum` ON `Subscribe` (`idInAlbum`)")
    }
}
