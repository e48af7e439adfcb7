/*
 * Casts the held fragment to WehearFragment and sets its page view model's state to open the album
 * follow panel for vid.
 */
package com.tencent.wehear.reactnative.modules

import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WehearFragment
import app.pagepanel.PagePanelArg
import app.pagepanel.UiState

class JumpPodcastFollowCardTask(
    val fragment: QMUIFragment,
    private val vid: Long
) {
    fun run() {
        // Any other QMUIFragment type makes this cast throw ClassCastException.
        val fragment = fragment as WehearFragment
        fragment.pageViewModel.let { model ->
            model.setState(UiState(UiState.OPEN_ALBUM_FOLLOW_PANEL, PagePanelArg(vid = vid)))
        }
    }
}
