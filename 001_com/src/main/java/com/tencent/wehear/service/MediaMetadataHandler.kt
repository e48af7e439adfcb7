/*
 * Keeps service.player in step with the playing track. When the metadata's media ID changes, the
 * old track's lyrics are released and new ones are acquired for the album ID and media ID.
 */
package com.tencent.wehear.service

import app.audio.playback.BlankPlaybackHolder
import app.audio.playback.PlaybackSnapshot

class MediaMetadataHandler(private val service: MineService) {
    fun handle(eventData: PlaybackSnapshot) {
        // Blank metadata releases the current lyrics and clears service.player.
        if (eventData.metadata == BlankPlaybackHolder.blankMetadata) {
            service.player?.trackId?.let { service.lyricsService.release(it) }
            service.player = null
        } else {
            val current = service.player
            // If the ID is unchanged, nothing is released or acquired again; a null player
            // compares unequal to any non-null media ID.
            if (current?.trackId != eventData.metadata.getString("android.media.metadata.MEDIA_ID")) {
                if (current != null) {
                    current.trackId?.let { service.lyricsService.release(it) }
                }
                val mediaId = eventData.metadata.getString("android.media.metadata.MEDIA_ID") ?: return
                val albumId = eventData.metadata.getString("albumId")
                service.player = service.lyricsService.acquire(albumId, mediaId)
            }
        }
    }
}
