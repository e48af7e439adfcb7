/*
 * Looks up the album play record for the track named by a media item's id, getting the DAO from
 * the app scope.
 */
package app.service.coroutine

import android.support.v4.media.MediaMetadataCompat
import app.cache.getAppScope
import com.tencent.wehear.core.storage.entity.idFromTrackId
import app.storage.dao.AlbumPlayRecordDao

/**
 * 获取某个音频播放记录的任务
 * */
class PlayRecordFetchJob(private val mediaMetadata: MediaMetadataCompat) {

    suspend fun run(): Any? {
        val albumPlayRecordDao = getAppScope().get<AlbumPlayRecordDao>()
        return albumPlayRecordDao.findAlbumPlayRecordById(
            idFromTrackId(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!))
    }
}
