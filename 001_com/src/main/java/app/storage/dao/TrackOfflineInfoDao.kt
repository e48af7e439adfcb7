/*
 * Keeps per-track offline state and playlist offline info in Room, grouped by album or playlist,
 * and changes status by bulk UPDATE or DELETE on those groups. Readers return either lists or Room
 * Flows that re-emit when the table changes. saveTrackOfflineInfo posts a bus event after its
 * insert, and refresh asks Room's invalidation tracker to re-check table versions so observers
 * re-query.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.bus.EventBus
import com.tencent.wehear.core.storage.entity.AlbumOfflineCount
import com.tencent.wehear.core.storage.entity.AlbumOfflineStatusCount
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import kotlinx.coroutines.flow.Flow

@Dao
abstract class TrackOfflineInfoDao {

    @Query("DELETE FROM track_offline_info")
    abstract fun deleteAllTrackOfflineInfos()

    /**
     * Keeps every row but resets its status to NONE, so getAllTrackOfflineInfos and
     * countOfflineTracksByIds then leave these rows out.
     */
    @Query("UPDATE track_offline_info SET offlineStatus = 'NONE'")
    abstract fun clearOfflineStatus()

    @Query("DELETE FROM track_offline_info WHERE offlineStatus = :status")
    abstract fun deleteByStatus(status: OfflineStatus)

    @Query("DELETE FROM track_offline_info WHERE albumId = :albumId")
    abstract fun deleteByAlbumId(albumId: String)

    @Query("UPDATE track_offline_info SET offlineStatus = :status WHERE albumId = :albumId")
    abstract fun updateStatusByAlbumId(albumId: String, status: OfflineStatus)

    @Query("DELETE FROM track_offline_info WHERE playlistId = :playlistId")
    abstract fun deleteByPlaylistId(playlistId: String)

    @Query("UPDATE track_offline_info SET offlineStatus = :status WHERE playlistId = :playlistId")
    abstract fun updateStatusByPlaylistId(playlistId: String, status: OfflineStatus)

    @Query("DELETE FROM track_offline_info WHERE id = :id")
    abstract fun deleteTrackOfflineInfoById(id: String)

    @Query("SELECT * FROM track_offline_info WHERE offlineStatus = :status")
    abstract fun findTrackOfflineInfosByStatus(status: OfflineStatus): List<TrackOfflineInfo>

    /**
     * REPLACE means a row with the same key is overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTrackOfflineInfo(info: TrackOfflineInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTrackOfflineInfos(infos: List<TrackOfflineInfo>)

    fun saveTrackOfflineInfo(info: TrackOfflineInfo) {
        insertTrackOfflineInfo(info)
        // There is no transaction here: a failing insert throws before the event is posted, so the
        // event follows only a completed write.
        EventBus.post(OfflineSyncTask())
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPlaylistOfflineInfo(info: PlaylistOfflineInfo)

    @Query("SELECT * FROM track_offline_info WHERE albumId = :albumId")
    abstract fun observeTrackOfflineInfos(albumId: String): Flow<List<TrackOfflineInfo>>

    @Query("SELECT * FROM track_offline_info WHERE trackId in (:trackIds)")
    abstract fun findTrackOfflineInfosByTrackIds(trackIds: List<String>): List<TrackOfflineInfo>

    /**
     * Orders by index ascending, then free tracks first (isFree DESC), then by offlineStatus%2,
     * with id ascending as the last tie-break.
     */
    @Query("SELECT * FROM track_offline_info WHERE albumId = :albumId ORDER BY `index` ASC, isFree DESC, offlineStatus%2, id ASC")
    abstract fun findTrackOfflineInfosByAlbumId(albumId: String): List<TrackOfflineInfo>

    @Query("SELECT * FROM track_offline_info WHERE id in (:ids)")
    abstract fun findTrackOfflineInfosByIds(ids: List<String>): List<TrackOfflineInfo>

    /**
     * Gives one row per status for the album, with statusCount holding how many tracks have that
     * status; an album with no rows gives an empty list. The id column is taken from one row of
     * each group.
     */
    @Query("SELECT id,offlineStatus, COUNT(1) as statusCount FROM track_offline_info WHERE albumId = :albumId GROUP BY offlineStatus")
    abstract fun findAlbumOfflineStatusCounts(albumId: String): List<AlbumOfflineStatusCount>

    /**
     * Groups by album and status together, so each album in ids gets its own per-status counts.
     */
    @Query("SELECT id,offlineStatus, COUNT(1) as statusCount FROM track_offline_info WHERE albumId in (:ids) GROUP BY albumId, offlineStatus")
    abstract fun findAlbumOfflineStatusCountsByIds(ids: List<String>): List<AlbumOfflineStatusCount>

    /**
     * Flow form of findAlbumOfflineStatusCounts that emits again after writes to
     * track_offline_info.
     */
    @Query("SELECT id,offlineStatus, COUNT(1) as statusCount FROM track_offline_info WHERE albumId = :albumId GROUP BY offlineStatus")
    abstract fun observeAlbumOfflineStatusCounts(albumId: String): Flow<List<AlbumOfflineStatusCount>>

    @Query("SELECT * FROM track_offline_info WHERE id = :id")
    abstract fun findTrackOfflineInfoById(id: String): TrackOfflineInfo?

    @Query("SELECT id,count(*) as trackCount from track_offline_info GROUP BY id")
    abstract fun countAlbumOfflineTracks(): List<AlbumOfflineCount>

    @Query("SELECT * FROM track_offline_info WHERE offlineStatus <> 'NONE'")
    abstract fun getAllTrackOfflineInfos(): List<TrackOfflineInfo>

    /**
     * Matches on trackId and counts rows; an empty list yields 0.
     */
    @Query("SELECT COUNT(*) FROM track_offline_info WHERE trackId in (:trackIds) AND offlineStatus <> 'NONE'")
    abstract fun countOfflineTracksByIds(trackIds: List<String>): Int

    /**
     * Matches on the id column, unlike countOfflineTracksByIds, which matches trackId.
     */
    @Query("SELECT * FROM track_offline_info WHERE id in (:trackIds) AND offlineStatus = :status")
    abstract fun findTrackOfflineInfosByIdsAndStatus(trackIds: List<String>, status: OfflineStatus): List<TrackOfflineInfo>

    @Query("SELECT * FROM track_offline_info WHERE albumId = :albumId AND offlineStatus = :status")
    abstract fun findTrackOfflineInfosByAlbumAndStatus(albumId: String, status: OfflineStatus): List<TrackOfflineInfo>

    @Query("SELECT * FROM playlist_offline_info")
    abstract fun observePlaylistOfflineInfos(): Flow<List<PlaylistOfflineInfo>>

    /**
     * Emits the current count, then a new count after each change to track_offline_info.
     */
    @Query("SELECT COUNT(1) FROM track_offline_info WHERE offlineStatus = :status")
    abstract fun observeOfflineCount(status: OfflineStatus): Flow<Int>

    @Query("SELECT * FROM playlist_offline_info WHERE playlistId = :playlistId")
    abstract fun findPlaylistOfflineInfo(playlistId: String): PlaylistOfflineInfo?

    /** Has Room check its tables again, so observers of offline state see the latest rows. */
    open fun refresh() {
        // refreshVersionsAsync checks for changed tables on a background executor and notifies
        // observers; it returns at once without waiting.
        loginDatabase().invalidationTracker.refreshVersionsAsync()
    }
}
