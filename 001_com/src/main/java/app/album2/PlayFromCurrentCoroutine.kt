/*
 * Starts playback of the panel's current track from the position of a chosen transcript node.
 * playFormCurrent awaits the view model's track and position, then builds a Bundle with the
 * playlist key, seek position, text start and TTS model. It logs a progress percentage and passes
 * the bundle to play2. A missing track returns without playing, and any thrown error is swallowed.
 */
package app.album2

import android.os.Bundle
import com.tencent.wehear.business.album.LyricsPanelFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import app.hear.jsontype.AlbumJsonType
import bundles.putPlayListInfo
import app.audio.connect.PlayListKey
import app.article.PageType

suspend fun LyricsPanelFragment.playFormCurrent(node: TrackSTTPosInfoNode) {
    try {
        val trackVO = viewModel.trackDeferred.await()?.track?.base ?: return
        val position = viewModel.positionDeferred.await()
        val audioConnection = viewModel.playbackConnection
        val mediaId = trackVO.trackId
        val action = Bundle().apply {
            // When playListId or playListType is null, the album id and the album type name are
            // used.
            putPlayListInfo(
                this,
                PlayListKey(
                    viewModel.playListId ?: viewModel.albumId,
                    viewModel.playListType ?: AlbumJsonType.typeName,
                    viewModel.albumId,
                    position
                ),
                null
            )
            // TTS track with only a text position: progress is computed from the text position
            val posInMS = if (trackVO.type == AlbumType.TTS.value && node.posInfo.msStart == 0L && node.posInfo.posStart > 0L) {
                putLong("seek_position", -3L)
                // Example: posStart 500 with ttsRate 1000 gives 500*100/1000 = 50 percent; a zero
                // rate falls back to 1000.
                node.posInfo.posStart.times(100L).div(trackVO.ttsRate.takeIf { it != 0 } ?: 1000)
            }else {
                putLong("seek_position", node.posInfo.msStart)
                val duration = trackVO.durationMs.takeIf { it != 0L }
                // Example: msStart 30000 of durationMs 120000 gives 25 percent; a zero duration
                // divides by 100 instead.
                node.posInfo.msStart.times(100L).div(duration ?: 100)
            }
            putLong("pos_start", node.posInfo.posStart)
            putString("model", viewModel.mineService.ttsModelFlow.value)
            // The logged track_progress is clamped to 0..100 even when the computed value falls
            // outside it.
            LogCollect.logPlayerAction(
                2,
                PageType.lyrics,
                "albumId=${viewModel.albumId}&trackId=${viewModel.trackId}&track_progress=${posInMS.coerceAtMost(100L).coerceAtLeast(0L)}%&playListId=${viewModel.playListId}&playListType=${viewModel.playListType}",
                schemeInfo.source
            )
        }
        audioConnection.play2(
            mediaId,
            action
        )
    }catch (ignore: Throwable) {}
}
