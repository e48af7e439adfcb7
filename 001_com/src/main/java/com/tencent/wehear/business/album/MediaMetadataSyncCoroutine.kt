/*
 * Reacts to a playback snapshot: when its media id is the panel's track it marks the fragment
 * initialized, and when a different real track plays after that it opens a new lyrics panel for it
 * once. expandedState is shared with the caller and guards that single launch.
 */
package com.tencent.wehear.business.album

import android.support.v4.media.MediaMetadataCompat
import androidx.lifecycle.Lifecycle
import kotlin.jvm.internal.Ref
import app.audio.playback.BlankPlaybackHolder
import app.audio.playback.PlaybackSnapshot
import app.scheme.SchemeUrls

class MediaMetadataSyncCoroutine(private val fragment: LyricsPanelFragment, private val expandedState: Ref.BooleanRef) {
  private val viewModel get() = fragment.viewModel

  /**
   * Must be assigned before run(), or reading it throws.
   */
  lateinit var mediaItem: PlaybackSnapshot

  fun run() {
    val mediaId = mediaItem.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
    if (mediaId == viewModel.trackId) {
      fragment.isInitialized = true
    } else if (fragment.isInitialized &&
      mediaItem.metadata != BlankPlaybackHolder.blankMetadata &&
      !expandedState.element &&
      fragment.lifecycle.currentState >= Lifecycle.State.RESUMED
    ) {
      expandedState.element = true
      // A null or blank albumId in the metadata falls back to the panel's own album.
      val currentlyPlayingAlbumId = mediaItem.metadata.getString("albumId")
      fragment.schemeHandler.matches(
        SchemeUrls.create("lyrics", false)
          .put(
            "albumId",
            if (currentlyPlayingAlbumId != null && !currentlyPlayingAlbumId.isBlank()
            ) currentlyPlayingAlbumId else viewModel.albumId
          )
          .put("trackId", mediaItem.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: "")
          .setNewTask(true).build()
      )
    }
  }
}
