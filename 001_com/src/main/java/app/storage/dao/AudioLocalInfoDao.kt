/*
 * Keeps local audio file info, audio addresses and TTS bag info in Room, keyed by ids that
 * AudioLocalInfo.idFrom builds from a track, a model and a like flag. saveAudioLocalInfo is a
 * read-modify-write in one transaction: it adds the offset to an existing row or creates a new
 * one, then writes the row back with replace.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.wehear.core.storage.entity.AudioAddress
import com.tencent.wehear.core.storage.entity.AudioLocalInfo
import com.tencent.wehear.core.storage.entity.TTSBagLocalInfo
import com.tencent.wehear.core.storage.entity.generateId

@Dao
abstract class AudioLocalInfoDao {
    // audio_local_info配置
    @Query("SELECT * FROM audio_local_info WHERE id = :id")
    abstract fun findAudioLocalInfoById(id: Long): AudioLocalInfo?

    fun findAudioLocalInfoByTrackId(trackId: String, model: String, isLike: Boolean): AudioLocalInfo? {
        // The string id goes through generateId first, so this finds a row written by
        // saveAudioLocalInfo only when that call got the same numeric trackId.
        return findAudioLocalInfoById(AudioLocalInfo.idFrom(generateId(trackId), model, isLike))
    }


    @Query("SELECT * FROM audio_local_info")
    abstract fun getAllAudioLocalInfos(): List<AudioLocalInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAudioLocalInfo(info: AudioLocalInfo): Long

    /**
     * Sets the offset outright, unlike saveAudioLocalInfo, which adds to it.
     */
    @Query("UPDATE audio_local_info SET currentOffset = :currentOffset WHERE id = :id")
    abstract fun updateCurrentOffset(id: Long, currentOffset: Long)

    @Query("DELETE FROM audio_local_info WHERE id = :id")
    abstract fun deleteAudioLocalInfoById(id: Long)

    @Query("SELECT * FROM audio_address WHERE id = :id")
    abstract fun findAudioAddressById(id: Long): AudioAddress?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAudioAddress(address: AudioAddress): Long

    @Query("DELETE FROM audio_address WHERE id = :id")
    abstract fun deleteAudioAddressById(id: Long)

    @Query("SELECT * FROM audio_local_info WHERE albumId = :albumId")
    abstract fun findAudioLocalInfosByAlbumId(albumId: Long): List<AudioLocalInfo>

    @Query("SELECT * FROM audio_local_info WHERE albumId = :playlistId")
    abstract fun findAudioLocalInfosByPlaylistId(playlistId: Long): List<AudioLocalInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTtsBagInfo(info: TTSBagLocalInfo): Long

    @Query("SELECT * FROM tts_bag_local_info WHERE id = :id")
    abstract fun findTtsBagInfoById(id: Long): TTSBagLocalInfo?

    @Transaction
    open fun saveAudioLocalInfo(albumId: Long, trackId: Long, model: String, path: String, isLike: Boolean, offset: Long): AudioLocalInfo {
        var audioLocalInfo =
            findAudioLocalInfoById(AudioLocalInfo.idFrom(trackId, model, isLike))
        if (audioLocalInfo != null) {
            // Offsets accumulate: a stored 100 plus a call with 50 gives 150. The path and albumId
            // of an existing row stay unchanged.
            audioLocalInfo.currentOffset += offset
        } else {
            audioLocalInfo =
                AudioLocalInfo(
                    trackId = trackId,
                    albumId = albumId,
                    model = model,
                    localGenerated = isLike,
                    filePath = path,
                    currentOffset = offset
                )
        }
        // REPLACE overwrites the row with the same key, so this one insert covers both update and
        // create.
        insertAudioLocalInfo(audioLocalInfo)
        return audioLocalInfo
    }

    @Transaction
    open fun removeLocalInfo(trackId: Long) {
        // Both deletes run in one transaction, so if the second throws, the first is rolled back
        // too.
        deleteAudioAddressById(trackId)
        deleteAudioLocalInfoById(trackId)
    }
}
