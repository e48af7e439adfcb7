package app.storage.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tencent.wehear.core.storage.entity.SubscribeAlbumRow
import com.tencent.wehear.core.storage.entity.SubscribeEntity

/**
 * Room DAO for the Subscribe table. A removal waiting for the server keeps its row with status 2,
 * so the lists and the count leave those rows out.
 */
@Dao
abstract class SubscribeDao {

    /** Live subscribe rows with their album's server id and known update time. */
    @Query("SELECT Subscribe.id AS id, Album.albumId AS albumId, Album.updateTime AS updateTime FROM Subscribe INNER JOIN Album ON Album.id = Subscribe.albumId WHERE Subscribe.status != 2")
    abstract fun getAlbumSyncItems(): List<SubscribeAlbumRow>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: SubscribeEntity)

    @Query("SELECT * FROM Subscribe WHERE status != 2 ORDER BY updateTime DESC")
    abstract fun getAllLiveData(): LiveData<List<SubscribeEntity>>

    @Query("SELECT COUNT(*) FROM Subscribe WHERE status != 2")
    abstract fun count(): Int

    @Query("SELECT MAX(updateTime) FROM Subscribe")
    abstract fun maxUpdateTime(): Long

    @Query("UPDATE Subscribe SET status = :status, ts = :ts WHERE id IN (:id)")
    abstract fun updateStatus(id: List<Long>, status: Int, ts: Long)

    @Query("UPDATE Subscribe SET isUpdate = :updated WHERE id IN (:ids)")
    abstract fun markUpdated(ids: List<Long>, updated: Boolean)

    @Query("UPDATE Subscribe SET isUpdate = 0 WHERE albumId = :albumId")
    abstract fun clearUpdated(albumId: Long)

    @Query("DELETE FROM Subscribe WHERE id = :id")
    abstract fun deleteById(id: Long)

    @Query("DELETE FROM Subscribe WHERE id IN (:ids)")
    abstract fun deleteByIds(ids: List<Long>)
}
