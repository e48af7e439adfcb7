package app.storage.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tencent.wehear.core.storage.entity.TrackEntity

/**
 * Room DAO for the Track table of the personal database. Rows are keyed by [TrackEntity.id] and
 * carry the local id of their album in album_id.
 */
@Dao
abstract class TrackDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsert(track: TrackEntity)

    open fun saveTrack(track: TrackEntity) = upsert(track)

    @Query("SELECT * FROM Track WHERE id = :id")
    abstract fun getTrack(id: Long): TrackEntity?

    @Query("SELECT * FROM Track WHERE id = :id")
    abstract fun observeTrack(id: Long): LiveData<TrackEntity?>

    @Query("SELECT * FROM Track WHERE album_id = :albumId ORDER BY rowid")
    abstract fun observeAlbumTracks(albumId: Long): LiveData<List<TrackEntity>>

    @Query("SELECT * FROM Track ORDER BY rowid")
    abstract fun observeAll(): LiveData<List<TrackEntity>>

    @Query("SELECT * FROM Track WHERE trackId IN (:trackIds)")
    abstract fun getTracksByIds(trackIds: List<String>): List<TrackEntity>

    @Query("SELECT COUNT(*) FROM Track WHERE album_id = :albumId")
    abstract fun countByAlbum(albumId: Long): Int

    @Query("DELETE FROM Track WHERE album_id = :albumId")
    abstract fun deleteByAlbum(albumId: Long)
}
