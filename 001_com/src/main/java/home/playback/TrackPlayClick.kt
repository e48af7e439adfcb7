/*
 * Click handler for a track inside a play list. It posts the record-play task, opens the track
 * player by scheme URL, and then may start playback directly. The scheme and play-list key take
 * the album id from the track, and the id, type and version from the list.
 */
package home.playback

import android.os.Bundle
import android.view.View
import app.audio.connect.PlayListKey
import bundles.putPlayListInfo
import app.scheme.SchemeUrls
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.weread.ds.hear.track.TrackVO
import hear.tracklist.TrackListVO
import org.koin.core.context.GlobalContext

class TrackPlayClick(
    private val fragment: HomeFragment,
    private val track: TrackVO,
    private val playList: TrackListVO
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // The record-play task is posted to run 300 ms later.
        fragment.recordPlayView.postDelayed(RecordPlayDelayedTask(fragment, 1), 300)
        fragment.schemeHandler.matches(
            SchemeUrls.create("trackPlayer", false).apply {
                put("albumId", track.info.albumId)
                put("trackId", track.info.trackId)
                put("playListId", playList.id)
                put("playListType", playList.type)
            }.build()
        )
        val connection: AudioServiceConnection = GlobalContext.get().get<AudioServiceConnection>()
        val roomScopeManager = fragment.authService.currentScope()?.get<RoomScopeManager>()
        // Playback starts directly only when a room scope exists, nothing is playing and no room
        // is active.
        if (roomScopeManager != null && !connection.isPlaying() && !roomScopeManager.isRoomActive()) {
            val trackId = track.info.trackId
            val albumId = track.info.albumId
            val playListId = playList.id
            // Missing progress becomes 0, so it takes the -4 branch with percent 0f; only a stored
            // negative value reaches -2. A progress of 80 gives percent 0.8f.
            val curPosition = playList.extra?.trackProgress ?: 0L
            val bundle = Bundle().apply {
                putPlayListInfo(this, PlayListKey(playListId, playList.type, albumId, playList.version))
                if (curPosition < 0) {
                    putLong("seek_position", -2L)
                } else {
                    putLong("seek_position", -4L)
                    putFloat("percent", (curPosition / 100f))
                }
            }
            connection.play2(trackId, bundle)
        }
    }
}
