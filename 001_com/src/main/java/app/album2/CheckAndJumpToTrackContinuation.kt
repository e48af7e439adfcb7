/*
 * Reacts to each playback snapshot on the lyrics screen. While the snapshot still carries this
 * screen's track, it only records that playback started here. Once a different real track plays
 * and the screen is at least STARTED, it builds a "lyrics" route for that track and hands it to
 * schemeHandler, once while isSelectionActive stays set.
 */
package app.album2

import android.support.v4.media.MediaMetadataCompat
import androidx.lifecycle.Lifecycle
import app.audio.playback.BlankPlaybackHolder
import app.audio.playback.PlaybackSnapshot
import app.scheme.SchemeUrls
import com.tencent.wehear.business.album.LyricsFragment

internal fun LyricsFragment.checkAndJumpToCurrentTrack(playbackSnapshot: PlaybackSnapshot) {
    val playbackTrackId =
        playbackSnapshot.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
    // A match arms isPlayingFromStart, so a later snapshot of a different track can trigger the
    // jump below.
    if (playbackTrackId == viewModel.trackId) {
        isPlayingFromStart = true
        return
    }

    if (
        isPlayingFromStart &&
        playbackSnapshot.metadata != BlankPlaybackHolder.blankMetadata &&
        !isSelectionActive &&
        lifecycle.currentState >= Lifecycle.State.STARTED
    ) {
        // Set before routing so further snapshots skip this block while the flag stays true.
        isSelectionActive = true
        val albumId = playbackSnapshot.metadata.getString("albumId")
        val globalRoute =
            SchemeUrls
                .create("lyrics", false)
                .apply {
                    // A null or blank albumId in the metadata falls back to the album this screen
                    // already shows.
                    this.put("albumId", if (albumId.isNullOrBlank()) viewModel.albumId else albumId)
                    this.put(
                        "trackId",
                        playbackSnapshot.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: "",
                    )
                    this.setNewTask(true)
                }.build()

        schemeHandler.matches(globalRoute)
    }
}
