/*
 * Opens a bottom sheet holding the track "more" panel, using a WehearFragment for context, view
 * model and current user. Every id and option is fixed at construction. Invoking the function only
 * forwards them to showTrackMorePanel, deriving the panel style and the paid flag from the album.
 * The Scope argument is ignored. Unlike the other player commands, it launches no coroutine and
 * runs on the caller's thread.
 */
package com.tencent.wehear.reactnative.modules

import app.unlock.showTrackMorePanel
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import com.tencent.weread.ds.hear.track.album.AlbumVO
import org.koin.core.scope.Scope

class PlayerCommand16Sheet(private val albumId: String,
                           private val trackId: String,
                           private val firstPlayTrackId: String,
                           private val morePanelStyle: String,
                           private val album: AlbumVO,
                           private val albumType: Int,
                           private val moduleName: String,
                           private val sketchId: Int,
                           private val playListId: String,
                           private val playListType: String) : (WehearFragment, Scope) -> Unit {
    override fun invoke(p1: WehearFragment, p2: Scope) {
        // The sheet handle from the content lambda is passed straight to showTrackMorePanel.
        ComposeBottomSheet(p1.requireContext(), p1.schemeFrameViewModel) { sheet ->
            showTrackMorePanel(p1,
                sheet,
                albumId = albumId,
                trackId = trackId,
                firstPlayTrackId = firstPlayTrackId,
                // Without an explicit style, the panel depends on whether the current user is the album's author
                style = morePanelStyle.ifEmpty {
                    // For example, an empty style with a matching authorVid gives "trackAsAuthor".
                    // Any non-empty morePanelStyle is used as is, and isPaidAlbum is true for any
                    // payType other than 0.
                    if (album.info.authorVid == p1.authService.currentUserId()) {
                        "trackAsAuthor"
                    } else {
                        "trackAsGuest"
                    }
                },
                albumType = albumType,
                moduleName = moduleName,
                screenId = sketchId,
                isPaidAlbum = album.info.payType != 0,
                playListId = playListId,
                playListType = playListType)
        }.show()
    }
}
