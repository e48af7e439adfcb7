/*
 * Deletes track_stt rows by id or trackId, reads one by id (null when absent), and returns the
 * track_stt_pos_info rows of one sttId and infoType sorted by idx ascending, or an empty list when
 * none match.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Query
import com.tencent.wehear.core.storage.entity.TrackSTT
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo

@Dao
abstract class TrackSTTDao {

    @Query("DELETE FROM track_stt WHERE id = :id")
    abstract fun deleteTrackSTT(id: Long)

    @Query("DELETE FROM track_stt WHERE trackId = :trackId")
    abstract fun deleteTrackSTTByTrackId(trackId: Long)

    @Query("SELECT * FROM track_stt WHERE id = :id")
    abstract fun findTrackSTTById(id: Long): TrackSTT?

    @Query("SELECT * FROM track_stt_pos_info WHERE sttId = :sttId AND infoType = :infoType ORDER BY idx ASC")
    abstract fun findTrackSTTPosInfos(sttId: Long, infoType: String): List<TrackSTTPosInfo>
}
