/*
 * Sets the fragment's page view model to UI state 8, carrying the playlist id, the playlist type
 * and the optional track id in a PagePanelArg.
 */
package com.tencent.wehear.reactnative.modules

import app.pagepanel.PagePanelArg
import app.pagepanel.UiState
import com.tencent.wehear.arch.WehearFragment
import org.koin.core.scope.Scope

class PlayerCommandToNative110(
    private val playListId: String,
    private val playListType: String,
    private val trackId: String?
) :
    Function2<WehearFragment, Scope, Unit> {
    override fun invoke(fragment: WehearFragment, scope: Scope) {
        fragment.pageViewModel.setState(
            UiState(
                8,
                PagePanelArg(playListId, playListType, trackId)
            )
        )
    }
}
