/*
 * Asks the audio service to delete cached audio for the given tracks, without waiting. The
 * callback only logs the returned code, so the caller learns nothing of success or failure.
 */
package app.audio.connect

import android.os.Bundle
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import app.central.AppLoggers

fun AudioServiceConnection.deleteAudioCacheByTrackList(trackList: ArrayList<TrackWithAlbumIdAndType>) {
    val bundle = Bundle()
    bundle.putParcelableArrayList("trackList", trackList)
    sendCommandOrQueue(
        command = "COMMEND_DELETE_AUDIO_CACHE_BY_TRACK_LIST",
        extras = bundle,
        pendingStrategy = 1,
        callback = { ret, bundle ->
            AppLoggers.logger().i("AudioServiceConnectEx", "deleteAudioCacheByTrackList return, ret = $ret")
        }
    )
}
