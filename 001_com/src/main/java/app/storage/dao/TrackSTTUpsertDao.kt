package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.tencent.wehear.core.storage.entity.TrackSTT
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo

/**
 * Inserts a row or, if it exists, updates it, leaving other columns that REPLACE would reset.
 */
@Dao
abstract class TrackSTTUpsertDao {

    /**
     * 插入[TrackSTT]对象
     * 如果id冲突则更新
     * @param stt stt数据
     */
    @Transaction
    open fun saveTrackSTT(stt: TrackSTT) {
        // IGNORE makes the insert return -1 on a key conflict, and the update then overwrites by
        // primary key.
        if (insertTrackSTT(stt) == -1L) {
            updateTrackSTT(stt)
        }
    }

    /**
     * 插入[TrackSTTPosInfo]对象
     * 如果id冲突则更新
     * @param posInfo stt数据中某个位置的数据
     */
    @Transaction
    open fun saveTrackSTTPosInfo(posInfo: TrackSTTPosInfo) {
        // Same insert-or-update as saveTrackSTT, applied to a single position row.
        if (insertTrackSTTPosInfo(posInfo) == -1L) {
            updateTrackSTTPosInfo(posInfo)
        }
    }

    open fun save(stt: TrackSTT) = saveTrackSTT(stt)

    open fun find(id: Long) = findTrackSTTById(id)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertTrackSTT(stt: TrackSTT): Long

    /**
     * ABORT throws on a constraint violation and rolls back the enclosing transaction.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    abstract fun updateTrackSTT(stt: TrackSTT): Int

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertTrackSTTPosInfo(posInfo: TrackSTTPosInfo): Long

    @Update(onConflict = OnConflictStrategy.ABORT)
    abstract fun updateTrackSTTPosInfo(posInfo: TrackSTTPosInfo): Int

    @Query("SELECT * FROM track_stt WHERE id = :id")
    abstract fun findTrackSTTById(id: Long): TrackSTT?

    @Query("DELETE FROM track_stt_pos_info WHERE id = :id")
    abstract fun deleteTrackSTTPosInfoById(id: Long)
}
