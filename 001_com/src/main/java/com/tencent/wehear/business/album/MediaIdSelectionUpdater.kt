/*
 * Syncs the track list with a new playback snapshot. It stores the snapshot, derives a playlist
 * key from the snapshot's media id and the current play order, rebinds the adapter listener and
 * then marks the matching track's position.
 */
package com.tencent.wehear.business.album

import android.support.v4.media.MediaMetadataCompat
import app.audio.playback.PlaybackSnapshot

internal suspend fun BaseTrackListFragment.updateMediaIdSelection(playlist: PlaybackSnapshot) {
        playerState.playlistRef = playlist

        resolvePlayRecord()
        playerState.playlistKey = resolveTrackId(
            mediaId = playlist.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID),
            order = controller.playListOrder.value.order
        )
        trackAdapter.setListener(playerState)

        // Find the position of the playing media in the track list, -1 if absent
        val position = tracks?.indexOfFirst { it.author != null && it.author == playlist.metadata.getString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_ID) } ?: -1
        // Receives -1 when tracks is null or when no track's author equals the media id.
        updatePlayingPosition(position)
    }
