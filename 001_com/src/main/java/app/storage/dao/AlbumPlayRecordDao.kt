/*
 * Stores and reads play records with Room. Album and playlist records are written by
 * replace-on-conflict inserts, and the queries join album_play_records with play_list_tracks and
 * tracks_in_album to build POJOs that pair a record with its track. checkPlayRecords writes both
 * records in one transaction and posts a bus event. The remaining readers go through
 * loginDatabase() with raw SQL on album_play_record and wrap the result in LiveData driven by
 * Room's invalidation tracker, so they re-run whenever that table changes.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.bus.EventBus
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.AlbumPlayRecordSimplePOJO
import com.tencent.wehear.core.storage.entity.PlayListPlayRecordPOJO
import com.tencent.wehear.core.storage.entity.PlayListRecord
import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.LiveData

@Dao
abstract class AlbumPlayRecordDao {

    /**
     * REPLACE removes any row with the same key and inserts the new one; the returned value is the
     * new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAlbumRecord(report: AlbumPlayRecord): Long

    /** Stores the record, replacing the one of the same track. */
    open fun save(record: AlbumPlayRecord): Long = insertAlbumRecord(record)

    /**
     * As with the album insert, a key conflict replaces the old row; the returned rowid feeds the
     * success check in checkPlayRecords.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPlayListRecord(report: PlayListRecord): Long

    @Query("DELETE FROM album_play_records WHERE id=:id")
    abstract fun deleteById(id: Long)

    @Query("DELETE FROM album_play_records WHERE id=:playlistId")
    abstract fun deleteByPlaylistId(playlistId: Long)

    /**
     * The inner query takes at most one track row whose trackId equals the argument (LIMIT 1),
     * joined to a record whose entityId is that track. The outer query then keeps the record whose
     * id equals both the argument and that track's listId, so the result is null when no such pair
     * exists.
     */
    @Query(
        """
    SELECT 
        records.id id,
        records.entityId entityId, 
        records.entityType entityType, 
        records.entityName entityName, 
        records.createDate createDate, 
        records.updateDate updateDate, 
        records.ownerId ownerId, 
        play_list_tracks.albumId albumId, 
        play_list_tracks.subEntityId subEntityId, 
        play_list_tracks.subEntityType subEntityType, 
        play_list_tracks.subEntityName subEntityName, 
        play_list_tracks.subCreateDate subCreateDate, 
        play_list_tracks.subUpdateDate subUpdateDate 
    FROM album_play_records records
    JOIN (SELECT tracks.listId listId, tracks.trackId subEntityId,
             tracks.entityType subEntityType, 
             tracks.name subEntityName, 
             tracks.createDate subCreateDate,
             tracks.updateDate subUpdateDate, 
             tracks.ownerId  ownerId,
             tracks.albumId albumId,
             records.playPositionSec playPositionSec,
             records.liked liked
        FROM album_play_records records 
        JOIN play_list_tracks tracks ON records.entityId = tracks.trackId
        
        WHERE :id = tracks.trackId LIMIT 1 ) AS play_list_tracks
    ON records.id = play_list_tracks.listId

    WHERE :id = records.id
          
    """
    )
    abstract fun findPlayListRecordByPlayListId(id: String): PlayListPlayRecordPOJO?

    @Query(
        """
    select * from album_play_records
    join (
    SELECT 
        records.id id,
        records.entityId entityId, 
        records.entityType entityType, 
        records.entityName entityName, 
        records.createDate createDate, 
        records.updateDate updateDate, 
        play_list_tracks.albumId albumId, 
        play_list_tracks.subEntityId subEntityId, 
        play_list_tracks.subEntityType subEntityType, 
        play_list_tracks.subEntityName subEntityName, 
        play_list_tracks.subCreateDate subCreateDate, 
        play_list_tracks.subUpdateDate subUpdateDate,
        records.playPositionSec playPositionSec,
        records.liked liked 
    FROM album_play_records records
    JOIN (SELECT tracks.listId listId, tracks.trackId subEntityId,
             tracks.entityType subEntityType, 
             tracks.name subEntityName, 
             tracks.createDate subCreateDate,
             tracks.updateDate subUpdateDate, 
             tracks.ownerId  ownerId,
             tracks.albumId albumId
        FROM album_play_records records 
        JOIN play_list_tracks tracks ON records.entityId = tracks.trackId
        
        WHERE :playListId = tracks.listId
              ) AS play_list_tracks
    ON records.entityId = play_list_tracks.listId 
    WHERE (id == subEntityId)
    ) AS key_album_play_records
    
    ON album_play_records.id = key_album_play_records.entityId
    WHERE album_play_records.id == key_album_play_records.entityId
    """
    )
    /**
     * The innermost join keeps tracks of the given list that have a record for their trackId. The
     * middle query joins those to records whose entityId is the listId and keeps rows where the
     * record id equals the track id. The outer join then returns full album_play_records rows
     * whose id is one of the entityIds found.
     */
    abstract fun findSimplePlayRecordsByIds(playListId: List<String>): List<AlbumPlayRecordSimplePOJO>

    @Query("SELECT * FROM album_play_records WHERE id=:id")
    abstract fun findAlbumPlayRecordById(id: Long): AlbumPlayRecord?

    @Query("SELECT * FROM album_play_records WHERE id in (:ids)")
    abstract fun findAlbumPlayRecordsByIds(ids: Set<Long>): List<AlbumPlayRecord>

    /**
     * Keeps records whose id is the listId of a play_list_tracks row for a track in the given
     * album that has its own record. Room's Flow emits again after writes to any of the three
     * queried tables.
     */
    @Query(
        """
    SELECT 
        albumR.id id,
        albumR.entityId entityId, 
        albumR.entityType entityType, 
        albumR.entityName entityName, 
        albumR.createDate createDate, 
        albumR.updateDate updateDate, 
        albumR.playPositionSec playPositionSec,
        albumR.liked liked 
    FROM album_play_records albumR 
    JOIN 
    (
    SELECT records.id, records.entityId, records.entityType, records.entityName, records.createDate, records.updateDate,
               tracks.listId playListId
        FROM album_play_records records 
        JOIN play_list_tracks tracks ON records.entityId = tracks.trackId
        JOIN tracks_in_album ON tracks.trackId = tracks_in_album.trackId
        WHERE tracks_in_album.albumId = :albumId
        ORDER BY records.playPositionSec ASC
    ) AS track_records
    ON albumR.id = track_records.playListId 
    WHERE (albumR.id == playListId)
    """,
    )
    abstract fun observeSimplePlayRecords(albumId: String): Flow<List<AlbumPlayRecordSimplePOJO>>

    /**
     * Most recently updated record by updateDate, or null on an empty table.
     */
    @Query("SELECT * FROM album_play_records ORDER BY updateDate DESC LIMIT 1")
    abstract fun findLatestAlbumPlayRecord(): AlbumPlayRecord?

    @Query("SELECT * FROM album_play_records WHERE entityId = :albumId AND entityType in ('ALBUM', 'ALBUM_VIP') LIMIT 1")
    abstract fun findAlbumPlayRecordByAlbumId(albumId: String): AlbumPlayRecord?

    @Query(
        """
    SELECT 
        albumR.id id,
        albumR.entityId entityId, 
        albumR.entityType entityType, 
        albumR.entityName entityName, 
        albumR.createDate createDate, 
        albumR.updateDate updateDate, 
        albumR.playPositionSec playPositionSec,
        albumR.liked liked 
    FROM (SELECT * FROM album_play_records ORDER BY updateDate DESC LIMIT 1) AS albumR 
    JOIN 
    (
    SELECT records.id, records.entityId, records.entityType, records.entityName, records.createDate, records.updateDate,
               tracks.listId playListId
        FROM album_play_records records 
        JOIN play_list_tracks tracks ON records.entityId = tracks.trackId
        JOIN tracks_in_album ON tracks.trackId = tracks_in_album.trackId
        ORDER BY records.playPositionSec ASC
    ) AS track_records
    ON albumR.id = track_records.playListId 
    WHERE (albumR.id == playListId)
    """,
    )
    /**
     * Only the newest record by updateDate is considered, because of the inner LIMIT 1. It is
     * emitted when its id is the listId of a track that has a record and belongs to an album;
     * otherwise the Flow gives null.
     */
    abstract fun observeLatestPlayListRecord(): Flow<PlayListPlayRecordPOJO?>

    @Query("SELECT * FROM album_play_records ORDER BY updateDate DESC LIMIT 1")
    abstract fun findLatestPlayListRecord(): PlayListPlayRecordPOJO?

    /**
     * 事务下的插入专辑播放记录和其中最近播放的Track相关内容
     *
     * 如果插入由于某些原因插入失败会有事务回滚
     */
    @Transaction
    open fun checkPlayRecords(albumPlayRecord: AlbumPlayRecord, playListRecord: PlayListRecord): Long {
        // Both inserts share the method's transaction, and the event below is posted inside it,
        // before the commit.
        val playListRecordId = insertPlayListRecord(playListRecord)
        val albumRecordId = insertAlbumRecord(albumPlayRecord)
        EventBus.post(CacheTaskEvent())
        // Returns 1 only when both inserts report a positive rowid, else 0; for example, rowids 12
        // and 7 give 1.
        return if (albumRecordId > 0L && playListRecordId > 0L) 1L else 0L
    }

    /** Tracks of the album listened to their end (elapsed time reached the duration). */
    open fun finishTrackIds(albumId: String): List<String> = loginDatabase().strings(
        "SELECT track_id FROM album_play_record WHERE album_id = ? AND duration > 0 AND elapsed_time >= duration", albumId
    )

    /** Tracks of the album whose record is marked play end. */
    open fun playEndTrackIds(albumId: String): List<String> =
        loginDatabase().strings("SELECT track_id FROM album_play_record WHERE album_id = ? AND play_end = 1", albumId)

    open fun queryByTrack(id: Long): AlbumPlayRecord? = findAlbumPlayRecordById(id)

    /** The album's most recently updated record. */
    open fun queryLatest(albumId: String): AlbumPlayRecord? = loginDatabase()
        .playRecords("SELECT * FROM album_play_record WHERE album_id = ? ORDER BY update_time DESC LIMIT 1", albumId)
        .firstOrNull()

    open fun observeLatest(): LiveData<AlbumPlayRecord?> {
        val db = loginDatabase()
        // Room rebuilds the value whenever album_play_record changes while the LiveData is active,
        // and false runs the query outside a transaction. An empty table gives null through
        // firstOrNull.
        return db.invalidationTracker.createLiveData(arrayOf("album_play_record"), false) {
            db.playRecords("SELECT * FROM album_play_record ORDER BY update_time DESC LIMIT 1").firstOrNull()
        }
    }

    open fun observeAlbumRecords(albumId: String): LiveData<List<AlbumPlayRecord>> {
        val db = loginDatabase()
        // Uses the same tracking as observeLatest but returns every record of the album, newest
        // update_time first; an unknown album gives an empty list.
        return db.invalidationTracker.createLiveData(arrayOf("album_play_record"), false) {
            db.playRecords("SELECT * FROM album_play_record WHERE album_id = ? ORDER BY update_time DESC", albumId)
        }
    }
}
