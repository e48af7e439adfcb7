/*
 * Opens a player screen for a downloaded playlist through a scheme URL, then logs a recommendation
 * event. A play record found on the IO dispatcher, or a track-list playlist type, selects the full
 * track player over the player list. The log also records whether audio is playing and which
 * playlistId is current.
 */
package com.tencent.wehear.business.home.subscribe

import app.central.SchemeMatcher
import app.hear.jsontype.TrackListType
import app.scheme.SchemeUrls
import app.util2.CommonUtils
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

/**
 * 自动播放下载的最新专辑
 */
class PlayLatestDownloadedAlbum(
    private val playlistPair: Pair<PlaylistOfflineInfo, AlbumVO>,
    private val fragment: DownloadManageFragment
) {
    suspend fun play() {
        val latestPlayRecordPOJO = withContext(Dispatchers.IO) {
            CommonUtils.appScope.get<AlbumLocalService>()
                .queryLatestPlayRecord(albumId = playlistPair.first.playlistId)
        }
        // A missing albumPlayRecord gives null, and null != 0L is true, so a record whose
        // playListRecord updateTime is non-zero still counts as played.
        val hasPlayRecord = latestPlayRecordPOJO != null &&
                latestPlayRecordPOJO.playListRecord.updateTime != 0L &&
                latestPlayRecordPOJO.albumPlayRecord?.updateTime != 0L
        val shouldPlayFullAlbum =
            playlistPair.first.playlistType == TrackListType.typeName || hasPlayRecord
        // For example, with no record and an album type, this gives "playerList".
        val target = if (shouldPlayFullAlbum) "trackPlayer" else "playerList"
        GlobalContext.get().get<SchemeMatcher>().matches(
            SchemeUrls.create(target, false).apply {
                put("playListId", playlistPair.first.playlistId)
                put("playListType", playlistPair.first.playlistType)
                put("albumId", playlistPair.first.latestDownloadAlbumId)
                // The flag is sent as the string "1".
                put("autoPlay", 1.toString())
            }.build()
        )

        val albumService = GlobalContext.get().get<AudioServiceConnection>()
        val isCurrentPlaying = albumService.isPlaying()
        val currentPlayingAlbumId = if (isCurrentPlaying) {
            // Empty string when nothing is playing or the key is absent.
            albumService.mediaMetadata.value.getString("playListId") ?: ""
        } else {
            ""
        }
        LogCollect.logCommonRecommend(
            18, "listen_download", "download_album", 2,
            if (playlistPair.first.playlistType == TrackListType.typeName) 15 else 6,
            playlistPair.first.playlistId,
            "play=${if (isCurrentPlaying) 1 else 0}&playListId=${currentPlayingAlbumId}"
        )
    }
}
