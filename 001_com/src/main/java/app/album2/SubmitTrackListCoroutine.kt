/*
 * Watches the player state and, on each update, passes updatePlayingPosition the index of the
 * first track whose author matches the playing media id, or -1.
 */
package app.album2

import android.support.v4.media.MediaMetadataCompat
import util.JsonUtils
import com.tencent.wehear.business.album.BaseTrackListFragment

suspend fun submitTrackListCoroutine(fragment: BaseTrackListFragment) {
    JsonUtils.collectFlow(fragment.controller.audioServiceConnection.playerState) { playerState ->
        var newPos = -1
        fragment.tracks?.apply {
            for (x in this.indices) {
                // The null check keeps a null author from matching when the metadata has no media
                // id.
                if (this[x].author != null && this[x].author == playerState.metadata.getString(
                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                    )
                ) {
                    newPos = x
                    break
                }
            }
        }
        fragment.updatePlayingPosition(newPos)
    }
}
