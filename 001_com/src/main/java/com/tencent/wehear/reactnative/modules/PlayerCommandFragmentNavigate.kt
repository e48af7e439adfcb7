/*
 * Opens the download panel of an album track list on the target fragment for a React Native
 * command. The panel is opened by pushing a UiState into the fragment's page view model.
 */
package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.ReadableMap
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WehearFragment
import org.koin.core.scope.Scope
import app.pagepanel.PagePanelArg
import app.pagepanel.UiState

class PlayerCommandFragmentNavigate(private val callback: CallNativeMethodWithoutCallback,
                                    private val params: ReadableMap,
                                    private val fragment: QMUIFragment) : (WehearFragment, Scope) -> Unit {
    override fun invoke(resumedFragment: WehearFragment, scope: Scope) {
        // Without a playlist id, nothing is opened.
        val playListId = callback.getPlayListIdSafe(params) ?: return
        val playListType = callback.getPlayListTypeSafe(params)
        // Only a WehearFragment has a pageViewModel, so any other QMUIFragment is left untouched.
        if (fragment is WehearFragment) {
            fragment.pageViewModel.setState(UiState(UiState.OPEN_ALBUM_TRACKLIST_TRACKLIST_DOWNLOAD_PANEL, PagePanelArg(playListId, playListType, null, 0, true, false)))
        }
    }
}
