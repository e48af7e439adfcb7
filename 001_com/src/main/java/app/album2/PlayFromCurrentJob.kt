/*
 * Starts playback of the lyrics screen's track at the position held by a given position node. It
 * awaits the track and player state from the view model and builds a play list key and a parameter
 * bundle with the seek data. It then logs the player action and asks the audio service connection
 * to play the track.
 */
package app.album2

import android.os.Bundle
import app.article.PageType
import app.audio.connect.PlayListKey
import app.hear.jsontype.AlbumJsonType
import bundles.putPlayListInfo
import com.tencent.wehear.business.album.LyricsFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode

internal class PlayFromCurrentJob(
    private val lyricsFragment: LyricsFragment,
    private val sttNode: TrackSTTPosInfoNode
) {

    suspend operator fun invoke() {
        // runCatching swallows any failure from the awaits, the bundle building or the play call,
        // so the job ends quietly instead of throwing.
        runCatching {
            val trackWithUsers = lyricsFragment.viewModel.trackDeferred.await()
            // A missing track or missing track info ends the job with no playback and no log
            // entry.
            val track = trackWithUsers?.track ?: return
            val trackInfo = track.info ?: return
            val playerState = lyricsFragment.viewModel.playerStateDeferred.await()
            val audioHandler = lyricsFragment.viewModel.audioServiceConnection
            val param = Bundle()
            val playListId = lyricsFragment.viewModel.playListId()
            val playListType = lyricsFragment.viewModel.playListType()
            // Uses the album id and the album type name when the view model has no play list id or
            // type.
            val playListKey = PlayListKey(
                playListId ?: lyricsFragment.viewModel.albumId(),
                playListType ?: AlbumJsonType.typeName,
                lyricsFragment.viewModel.albumId(),
                playerState
            )
            putPlayListInfo(param, playListKey, null)
            var progress: Long
            var seekPosition: Long = sttNode.posInfo.msStart
            // For TTS tracks whose node has no millisecond start but a positive text position,
            // seek position -3 is sent and progress comes from the text position over the rate.
            // For example, posStart 500 and rate 1000 give 50; a zero rate divides by 1000.
            if(trackInfo.type == AlbumType.TTS.value && seekPosition == 0L && sttNode.posInfo.posStart > 0) {
                seekPosition = -3L
                progress = 100 * sttNode.posInfo.posStart
                progress /= if(trackInfo.rate == 0) 1000 else trackInfo.rate
            }
            else {
                progress = (100 * sttNode.posInfo.msStart)
                // Otherwise progress is the millisecond start as a percentage of the duration,
                // e.g. 30000 of 60000 gives 50; a zero duration divides by 100 instead.
                progress /= if(trackInfo.duration == 0L) 100L else trackInfo.duration
            }
            param.putLong("seek_position", seekPosition)
            param.putLong("pos_start", sttNode.posInfo.posStart)
            param.putString("model", lyricsFragment.viewModel.mineService.ttsModelFlow.value)
            // Progress is clamped to 0..100 only in this logged title; the bundle carries the raw
            // seek and text positions.
            val title =
                "albumId=${lyricsFragment.viewModel.albumId()}&trackId=${lyricsFragment.viewModel.trackId()}&track_progress=${progress.coerceAtMost(
                    100L
                ).coerceAtLeast(0L)}%&playListId=${lyricsFragment.viewModel.playListId()}&playListType=${lyricsFragment.viewModel.playListType()}"
            LogCollect.logPlayerAction(
                2,
                PageType.lyrics,
                title,
                lyricsFragment.schemeInfo.source
            )
            audioHandler.play2(trackInfo.id, param)
        }
    }

}
