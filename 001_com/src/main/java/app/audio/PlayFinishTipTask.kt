/*
 * After a two-second delay, plays a finish tip once through a new SimpleAudioPlayer kept on the
 * timeline. It first records on the timeline that the tip was shown and what its text is. Any
 * earlier tip player has its listeners cleared and is released, so that only one tip player is
 * held. The new player is set to volume 2.0, hooked to the timeline's shared playerListener, and
 * then started.
 */
package app.audio

import android.support.v4.media.MediaMetadataCompat
import app.audio.source.AssetAudioDataSource
import audio.player.AudioPlayer
import audio.player.SimpleAudioPlayer
import com.tencent.wehear.module.audio.PlaylistAudioTimeline
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

private class PlayFinishTipTask(
        private val timeline: PlaylistAudioTimeline,
        private val player: AudioPlayer,
        private val tipText: String,
        private val adInfo: AssetAudioDataSource
    ) {
        suspend fun run() {
            delay(TimeUnit.SECONDS.toMillis(2))
            // the tip plays only once, and only while the player state is below 6
            if (timeline.finishTipShown || player.getState() >= 6) {
                return
            }
            // The flag is set before playback starts, so a task that finishes its delay later
            // returns early.
            timeline.finishTipShown = true
            timeline.finishTipText = tipText
            val builder = MediaMetadataCompat.Builder()
            builder.putString(
                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                "ad_play_play_finish"
            )
            timeline.finishTipPlayer?.run {
                clearListeners()
                release()
            }
            val tipPlayer = SimpleAudioPlayer(builder.build(), adInfo)
            val amplify = 2.0f
            if (tipPlayer.getVolume() != amplify) {
                tipPlayer.setVolume(amplify)
            }
            timeline.finishTipPlayer = tipPlayer
            timeline.finishTipPlayer?.addListener(timeline.playerListener)
            timeline.finishTipPlayer?.start()
        }
    }
