/*
 * Upserts track_stt and track_stt_pos_info rows by trying an IGNORE insert and updating when that
 * reports -1, with each pair inside one transaction. queryIndex reads position infos by raw SQL
 * and pairs them with a model version from track_cos_model, creating that table when it is absent.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.tencent.wehear.core.storage.entity.TrackSTT
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo
import com.tencent.wehear.core.storage.entity.TrackTextIndex

@Dao
abstract class TrackSTTUpsertDao {

    /**
     * 插入[TrackSTT]对象
     * 如果id冲突则更新
     * @param stt stt数据
     */
    @Transaction
    open fun saveTrackSTT(stt: TrackSTT) {
        // IGNORE returns -1 when a conflict skipped the row, and only then does the update run.
        // The existing row is therefore changed in place, not deleted and reinserted as REPLACE
        // would do.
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
        if (insertTrackSTTPosInfo(posInfo) == -1L) {
            updateTrackSTTPosInfo(posInfo)
        }
    }

    open fun save(stt: TrackSTT) = saveTrackSTT(stt)

    open fun find(id: Long) = findTrackSTTById(id)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertTrackSTT(stt: TrackSTT): Long

    /**
     * With ABORT, a constraint failure throws, which rolls back the surrounding save transaction.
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

    /**
     * The ranges the model gave for the track's text, with the model's version from the track's
     * models (empty when unknown); null when the model gave none.
     */
    open fun queryIndex(trackId: Long, modelName: String): TrackTextIndex? {
        val db = loginDatabase().writable()
        val posInfos = db.query(
            "SELECT track_id, ms_begin, ms_end, pos_start, pos_end, model FROM track_stt_pos_info WHERE track_id = ? AND model = ? ORDER BY id ASC",
            arrayOf<Any?>(trackId, modelName)
        ).use { cursor ->
            val result = ArrayList<TrackSTTPosInfo>()
            while (cursor.moveToNext()) {
                // Columns are read by position and must follow the SELECT order above.
                result.add(TrackSTTPosInfo(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3), cursor.getLong(4), cursor.getString(5)))
            }
            result
        }
        // No rows means there is no index, so null returns before the model table is touched.
        if (posInfos.isEmpty()) {
            return null
        }
        // IF NOT EXISTS makes repeat calls harmless and lets the version lookup below run on a
        // database without the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS track_cos_model (track_id INTEGER NOT NULL, name TEXT NOT NULL, version INTEGER NOT NULL, PRIMARY KEY(track_id, name))")
        // No row for this track and model gives an empty version string; a stored 3 becomes "3".
        val version = db.query("SELECT version FROM track_cos_model WHERE track_id = ? AND name = ?", arrayOf<Any?>(trackId, modelName))
            .use { if (it.moveToFirst()) it.getLong(0).toString() else "" }
        return TrackTextIndex(version, posInfos)
    }
}
