/*
 * Handles the play-next button: finds the track after the current one in the album's list, reports
 * the action, asks the audio service to play it, then vibrates.
 */
package com.tencent.wehear.business.album

import android.os.Bundle
import android.view.View
import com.tencent.wehear.business.album.view.AlbumPlayLayout
import com.tencent.wehear.common.util.HapticFeedback
import com.tencent.wehear.core.report.LogCollect
import proto.PlayerActionCodes
import app.article.PageType

class PlayNextClickListener(
    private val layout: AlbumPlayLayout,
    private val fragment: AlbumPlayFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        // A missing track or album id returns before the vibration below.
        val currentTrackId = fragment.getPlayViewModel().currentTrackId ?: return
        val albumId = fragment.getPlayViewModel().albumId ?: return

        // No list or no next track skips playback but still vibrates.
        fragment.getAlbumViewModel().trackList.value?.let {
            fragment.getAlbumViewModel().findNextTrack(it, currentTrackId)
        }?.let {
            LogCollect.report(
                PlayerActionCodes.play_next,
                PageType.player_page,
                "trackId=${it.trackId}",
                fragment.schemeInfo.source
            )
            fragment.getPlayViewModel().audioServiceClient.playTrack(
                it.trackId,
                Bundle().apply {
                    // The album id travels with the track id in the play request's extras.
                    putString("albumId", albumId)
                    putLong("seek_position", -2L)
                }
            )
        }

        HapticFeedback.vibrate(layout.context)
    }
}
