/*
 * Click handler for an album entry on the home screen. It schedules the record-play task, then
 * opens the track player through a scheme URL. After that it may start playback straight through
 * the audio service, but only when a room scope exists, nothing is playing and no room is active.
 * The album id serves as both the play-list id and the album id, and the play-list version is
 * fixed at 0.
 */
package home.playback

import android.os.Bundle
import android.view.View
import app.audio.connect.PlayListKey
import app.hear.jsontype.AlbumJsonType
import bundles.putPlayListInfo
import app.scheme.SchemeUrls
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import org.koin.core.context.GlobalContext

class AlbumPlayClick(
    private val fragment: HomeFragment,
    private val album: AlbumVO,
    private val track: TrackVO,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // The task runs 300 ms after the click, posted on the record-play view.
        fragment.recordPlayView.postDelayed(RecordPlayDelayedTask(fragment, 1), 300)
        fragment.schemeHandler.matches(
            SchemeUrls.create("trackPlayer", false).apply {
                put("albumId", album.info.albumId)
                put("trackId", track.info.trackId)
                put("playListId", album.info.albumId)
                put("playListType", AlbumJsonType.typeName)
            }.build()
        )

        val connection: AudioServiceConnection = GlobalContext.get().get<AudioServiceConnection>()
        val roomScopeManager = fragment.authService.currentScope()?.get<RoomScopeManager>()
        // All three checks must hold; when any fails, only the scheme navigation happens.
        if (roomScopeManager != null && !connection.isPlaying() && !roomScopeManager.isRoomActive()) {
            val trackId = track.info.trackId
            val playListId = album.info.albumId
            val albumId = album.info.albumId
            // Missing progress becomes -1, which takes the -2 branch below. A progress of 45 takes
            // the -4 branch and puts percent 0.45f.
            val curPosition = album.infoExtra?.trackProgress ?: -1L
            val bundle = Bundle().apply {
                putPlayListInfo(this, PlayListKey(playListId, album.type, albumId, 0L))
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
