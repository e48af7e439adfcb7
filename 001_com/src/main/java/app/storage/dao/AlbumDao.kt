package app.storage.dao

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumExtraPOJOForSubscribe
import com.tencent.wehear.core.storage.entity.AlbumWithSubscribe
import com.tencent.wehear.core.storage.entity.ReviewSubject
import com.tencent.wehear.core.storage.entity.SubscribedAlbum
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

    @Query("SELECT * FROM Album WHERE id = :id")
    abstract fun queryAlbum(id: Long): AlbumEntity?

    @Query("SELECT * FROM Album WHERE id IN (:ids)")
    abstract fun queryAlbums(ids: List<Long>): List<AlbumEntity>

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

    /** The album row with [id] as a review subject, null when it is not stored. */
    open fun findTrack(id: Long): ReviewSubject? = queryAlbum(id)?.let { ReviewSubject(it) }

    /** [observeAlbum] as review subjects. */
    open fun observeTrack(id: Long): LiveData<ReviewSubject?> =
        Transformations.map(observeAlbum(id)) { album -> album?.let { ReviewSubject(it) } }

    /** The stored albums among [ids], each with the listening extra kept for it. */
    open fun getSubscribeRows(ids: List<Long>): List<AlbumWithSubscribe> {
        val albums = queryAlbums(ids).associateBy { it.id }
        return ids.mapNotNull { id -> albums[id]?.let { AlbumWithSubscribe(it, subscribeExtra(id)) } }
    }

    private fun subscribeExtra(id: Long) = AlbumExtraPOJOForSubscribe().also {
        fun read(field: String) = ExtraStorage.read(loginDatabase(), ExtraStorage.ALBUM, id, field)
        it.id = id
        it.trackId = read("trackId") as? String
        it.isFinish = read("isFinish") as? Boolean ?: false
        it.albumProgress = (read("albumProgress") as? Number)?.toInt() ?: 0
        it.lastListenTime = (read("lastListenTime") as? Number)?.toLong() ?: 0L
        it.estimateTotalFileSize = (read("estimateTotalFileSize") as? Number)?.toLong() ?: 0L
        it.totalWordCount = (read("totalWordCount") as? Number)?.toLong() ?: 0L
    }

    /** Albums with a live subscribe row, newest subscription first. */
    open fun getSubscribedAlbums(): LiveData<List<SubscribedAlbum>> {
        val db = loginDatabase()
        return db.invalidationTracker.createLiveData(arrayOf("Album", "Subscribe"), false) {
            db.writable().query(
                "SELECT Album.*, Subscribe.updateTime AS subscribeTime, Subscribe.isUpdate AS subscribeUpdated " +
                    "FROM Subscribe INNER JOIN Album ON Album.id = Subscribe.albumId " +
                    "WHERE Subscribe.status != 2 ORDER BY Subscribe.updateTime DESC"
            ).use { cursor ->
                val result = ArrayList<SubscribedAlbum>(cursor.count)
                while (cursor.moveToNext()) {
                    result.add(
                        SubscribedAlbum(
                            cursor.toAlbum(),
                            cursor.getLong(cursor.getColumnIndexOrThrow("subscribeTime")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("subscribeUpdated")) != 0
                        )
                    )
                }
                result
            }
        }
    }

    /** The album columns of a joined cursor's current row, as AlbumDaoImpl.observeAlbum reads them. */
    private fun Cursor.toAlbum() = AlbumEntity().also {
        it.albumId = getString(getColumnIndexOrThrow("albumId"))
        it.name = getString(getColumnIndexOrThrow("name"))
        it.cover = getString(getColumnIndexOrThrow("cover"))
        it.authorName = getString(getColumnIndexOrThrow("authorName"))
        it.payType = getInt(getColumnIndexOrThrow("payType"))
        it.trackCount = getInt(getColumnIndexOrThrow("trackCount"))
        it.updateTime = getLong(getColumnIndexOrThrow("updateTime"))
    }
}
