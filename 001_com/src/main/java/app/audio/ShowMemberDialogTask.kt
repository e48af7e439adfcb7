/*
 * Waits two seconds, then logs that the play limit is shorter than the track. It then calls
 * selveVia.setPlayInfo with the timeline's playlist, this album and track, and the constant 2. The
 * task itself only logs and makes that call.
 */
package app.audio

import com.tencent.wehear.core.storage.entity.AlbumForAudio
import com.tencent.wehear.core.storage.entity.TrackForAudio
import com.tencent.wehear.module.audio.PlaylistAudioTimeline
import kotlinx.coroutines.delay
import app.central.AppLoggers
import app.activity.LogTagOwner
import java.util.concurrent.TimeUnit

internal class ShowMemberDialogTask(
    private val timeline: PlaylistAudioTimeline,
    private val album: AlbumForAudio,
    private val track: TrackForAudio
) {

    suspend fun run() {
        // Cancelling the coroutine during this wait skips both the log and setPlayInfo.
        delay(TimeUnit.SECONDS.toMillis(2))

        val logger = AppLoggers.logger()
        val tag = LogTagOwner.of(timeline)
        // The timeline's hash code in the message tells entries from different timelines apart.
        logger.i(
            tag,
            "timeline:${timeline.hashCode()}, playLimit is less than track duration. show become member dialog."
        )
        // Uses the timeline's list type and id with this album and track.
        timeline.selveVia.setPlayInfo(
            timeline.playListType, timeline.playlistKey, album.albumId, track.trackId, 2
        )
    }
}
