package app.storage.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.core.storage.entity.TrackSTT
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.ModelEntry
import com.tencent.wehear.core.storage.entity.AlbumTrackInfo
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.AlbumContent
import com.tencent.wehear.core.helper.ExtraStorage
import app.cache.getAppScope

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

    /** The stored tracks among the local ids, in the ids' order. */
    open fun getTracksByLocalIds(ids: List<Long>): List<TrackEntity> = ids.mapNotNull { getTrack(it) }

    @Query("SELECT * FROM Track WHERE trackId IN (:trackIds)")
    abstract fun getTracksByIds(trackIds: List<String>): List<TrackEntity>

    @Query("SELECT COUNT(*) FROM Track WHERE album_id = :albumId")
    abstract fun countByAlbum(albumId: Long): Int

    @Query("DELETE FROM Track WHERE album_id = :albumId")
    abstract fun deleteByAlbum(albumId: Long)

    /** Puts the track into the album's list. */
    open fun insertAlbumTrack(info: AlbumTrackInfo) {
        loginDatabase().writable().execSQL("UPDATE Track SET album_id = ? WHERE id = ?", arrayOf<Any?>(info.albumId, info.trackId))
    }

    /** Records that the user has paid for the track. */
    open fun insertPaidTrack(content: AlbumContent) {
        val db = loginDatabase().writable()
        db.execSQL("CREATE TABLE IF NOT EXISTS paid_track (id INTEGER NOT NULL, PRIMARY KEY(id))")
        db.execSQL("INSERT OR REPLACE INTO paid_track (id) VALUES (?)", arrayOf<Any?>(content.trackId))
    }

    open fun observeAlbumTrackList(albumId: Long): LiveData<List<TrackEntity>> = observeAlbumTracks(albumId)

    /** The play records of the album's tracks, updated as records or tracks change. */
    open fun observeAlbumTrackPlayRecords(albumId: Long): LiveData<List<AlbumPlayRecord>> {
        val db = loginDatabase()
        return db.invalidationTracker.createLiveData(arrayOf("album_play_record", "Track"), false) {
            db.playRecords("SELECT * FROM album_play_record WHERE track_id IN (SELECT trackId FROM Track WHERE album_id = ?)", albumId)
        }
    }

    open fun deleteCosModels(trackId: Long) {
        val db = loginDatabase().writable()
        db.execSQL(CREATE_COS_MODEL)
        db.execSQL("DELETE FROM track_cos_model WHERE track_id = ?", arrayOf<Any?>(trackId))
    }

    open fun insertCosModel(model: ModelEntry) {
        val db = loginDatabase().writable()
        db.execSQL(CREATE_COS_MODEL)
        db.execSQL(
            "INSERT OR REPLACE INTO track_cos_model (track_id, name, version) VALUES (?, ?, ?)",
            arrayOf<Any?>(model.trackId, model.modelName, model.version)
        )
    }

    /** The text file row of the track; null when none is stored. */
    open fun querySttFile(id: Long): TrackSTT? =
        loginDatabase().writable().query("SELECT file_path FROM track_stt WHERE id = ?", arrayOf<Any?>(id)).use {
            if (it.moveToFirst()) TrackSTT(id, it.getString(0)) else null
        }

    /** The album's tracks whose offline state is status. */
    open fun queryByStatus(albumId: Long, status: OfflineStatus): List<TrackEntity> {
        val trackIds = loginDatabase().strings("SELECT trackId FROM Track WHERE album_id = ? ORDER BY rowid", albumId)
        if (trackIds.isEmpty()) {
            return emptyList()
        }
        val offlineDao = getAppScope().get<TrackOfflineInfoDao>()
        val inStatus = trackIds.chunked(500).flatMap { offlineDao.findTrackOfflineInfosByIdsAndStatus(it, status) }
            .map { it.trackId }.toSet()
        return trackIds.filter { it in inStatus }.chunked(500).flatMap { getTracksByIds(it) }
    }

    /**
     * Adds one to the track's stored share count and returns the rows changed: 0 when no share
     * count is stored for the track yet.
     */
    open fun incrementShareCount(id: Long): Int {
        val db = loginDatabase()
        val count = ExtraStorage.read(db, ExtraStorage.TRACK, id, "shareCount") as? Number ?: return 0
        ExtraStorage.put(db, ExtraStorage.TRACK, id, "shareCount", count.toLong() + 1)
        return 1
    }

    open fun reviewCount(id: Long): Long? =
        (ExtraStorage.read(loginDatabase(), ExtraStorage.TRACK, id, "reviewCount") as? Number)?.toLong()

    /** The track's stored like state; null when neither flag nor count is stored. */
    open fun getLikeState(id: Long): TrackLikeState? {
        val db = loginDatabase()
        val liked = ExtraStorage.read(db, ExtraStorage.TRACK, id, "isLike") as? Boolean
        val count = (ExtraStorage.read(db, ExtraStorage.TRACK, id, "likeCount") as? Number)?.toLong()
        if (liked == null && count == null) {
            return null
        }
        return TrackLikeState(liked == true, count ?: 0L)
    }

    class TrackLikeState(val isLiked: Boolean, val likeCount: Long)

    /** Marks the track as deleted on the server. */
    open fun markDelete(id: Long) {
        ExtraStorage.put(loginDatabase(), ExtraStorage.TRACK, id, "deleted", true)
    }

    companion object {
        private const val CREATE_COS_MODEL =
            "CREATE TABLE IF NOT EXISTS track_cos_model (track_id INTEGER NOT NULL, name TEXT NOT NULL, version INTEGER NOT NULL, PRIMARY KEY(track_id, name))"
    }
}
