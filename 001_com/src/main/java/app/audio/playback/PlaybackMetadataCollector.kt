/*
 * Pairs the connection's playback state and metadata flows into snapshots and publishes matching
 * ones to playerState. It suspends for as long as the source flows keep emitting.
 */
package app.audio.playback

import android.support.v4.media.MediaMetadataCompat
import com.tencent.wehear.audio.service.AudioServiceConnection
import kotlinx.coroutines.flow.combine

class PlaybackMetadataCollector(private val connection: AudioServiceConnection) {
    suspend fun run() {
        connection.playbackState
            .combine(connection.mediaMetadata) { state, metadata -> PlaybackSnapshot(state, metadata) }
            .collect {
                val id = it.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                // Only publish snapshots whose state and metadata belong to the same media item
                if (id == it.playbackState.extras?.getString("mediaId")) {
                    connection.playerState.value = it
                } else if (it.metadata == BlankPlaybackHolder.blankMetadata){
                    connection.playerState.value = PlaybackSnapshot(BlankPlaybackHolder.blankPlaybackState, BlankPlaybackHolder.blankMetadata)
                }
            }
    }
}
