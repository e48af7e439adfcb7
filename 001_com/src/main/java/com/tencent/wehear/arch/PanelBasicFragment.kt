/*
 * Base for panel fragments that ignores system-bar updates, returns 0 for the drag direction and
 * resets page state on back press; every page except AlbumFollowFragment reports a light style.
 */
package com.tencent.wehear.arch

import app.pagepanel.ScreenConfig
import app.pagepanel.SystemBarStyle
import app.pagepanel.UiState
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.business.album.AlbumFollowFragment

abstract class PanelBasicFragment: WehearFragment(), ScreenConfig {

    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {

    }

    override val isLightStyle: Boolean
        get() = this !is AlbumFollowFragment

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        downX: Float,
        downY: Float,
        downXScene: Float,
        downYScene: Float,
        settleOffset: Float,
    ): Int {
        return 0
    }

    override fun onBackPressed() {
        // Back press only resets pageViewModel to UiState.defaultState; super is not called.
        pageViewModel.setState(UiState.defaultState)
    }
}
