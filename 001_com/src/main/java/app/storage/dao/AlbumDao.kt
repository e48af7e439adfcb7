package app.storage.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.helper.ExtraStorage

/**
 * Room DAO for the Album table of the personal database. Rows are keyed by [AlbumEntity.id].
 */
@Dao
abstract class AlbumDao {

    /**
     * Inserts the album or, when its row exists, overwrites the server fields only, so the local
     * listen time, update time and subscribed flag stay.
     */
    @Transaction
    open fun upsert(album: AlbumEntity) {
        if (insertIgnore(album) == -1L) {
            update(album)
        }
    }

    open fun insert(album: AlbumEntity) = upsert(album)

    open fun saveAlbum(album: AlbumEntity) = upsert(album)

    abstract fun insertIgnore(album: AlbumEntity): Long

    abstract fun update(album: AlbumEntity): Int

    @Query("SELECT * FROM Album WHERE id = :id")
    abstract fun observeAlbum(id: Long): LiveData<AlbumEntity?>

    @Query("SELECT trackCount FROM Album WHERE id = :id")
    abstract fun getTrackCount(id: Long): Int

    @Query("SELECT MAX(lastListenTime) FROM Album")
    abstract fun maxLastListenTime(): Long

    @Query("UPDATE Album SET lastListenTime = :time WHERE id = :id")
    abstract fun updateLastListenTime(id: Long, time: Long)

    @Query("UPDATE Album SET updateTime = :time WHERE id = :id")
    abstract fun updateAlbumUpdateTime(id: Long, time: Long)

    @Query("SELECT subscribed FROM Album WHERE id = :id")
    abstract fun isSubscribed(id: Long): LiveData<Boolean>

    @Query("UPDATE Album SET subscribed = :subscribed WHERE id IN (:ids)")
    abstract fun updateSubscribed(ids: List<Long>, subscribed: Boolean)

    /** The album's stored total like count, 0 when none is stored. */
    open fun getTotalLikeCount(id: Long): Int =
        (ExtraStorage.read(loginDatabase(), ExtraStorage.ALBUM, id, "totalLikeCnt") as? Number)?.toInt() ?: 0
}
