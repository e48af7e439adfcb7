/*
 * Writes and reads sync keys by id. insert and save both forward to a replace-on-conflict insert,
 * so a key with an existing id overwrites it, and find gives null when no row matches.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tencent.wehear.core.storage.entity.SyncKey

/**
 * Room DAO for sync_key.
 */
@Dao
abstract class SyncKeyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSyncKey(report: SyncKey): Long

    open fun insert(key: SyncKey) = insertSyncKey(key)

    open fun save(key: SyncKey) = insertSyncKey(key)

    open fun find(id: Long) = findSyncKeyById(id)

    @Query("DELETE FROM sync_key WHERE id=:id")
    abstract fun deleteSyncKey(id: Long)

    @Query("SELECT * FROM sync_key WHERE id=:id")
    abstract fun findSyncKeyById(id: Long): SyncKey?
}
