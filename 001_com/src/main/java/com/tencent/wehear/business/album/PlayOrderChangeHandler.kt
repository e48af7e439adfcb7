/*
 * Applies a new play order to the player state and rebinds the adapter listener, then writes the
 * order to the view flow on the main dispatcher.
 */
package com.tencent.wehear.business.album

import android.support.v4.media.MediaMetadataCompat
import com.tencent.wehear.business.album.viewModel.AlbumPlayListOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseTrackListFragment.handlePlayOrderChange(it: AlbumPlayListOrder) {
        playerState.run {
            // Reads the snapshot stored by updateMediaIdSelection, so the key reflects the current
            // media under the new order.
            playlistKey = resolveTrackId(playlistRef.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID),  it.order)
            playMode = it.order
            trackAdapter.setListener(playerState)
        }
        withContext(Dispatchers.Main) {
            writePlayOrderFlow(it)
        }
    }
