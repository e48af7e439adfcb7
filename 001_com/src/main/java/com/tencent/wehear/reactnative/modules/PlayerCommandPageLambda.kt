/*
 * A callback that, given a fragment and a Koin scope, switches the fragment's page view model into
 * the album track-list panel state for the captured playlist and track.
 */
package com.tencent.wehear.reactnative.modules

import app.pagepanel.PagePanelArg
import app.pagepanel.UiState
import com.tencent.wehear.arch.WehearFragment
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope

internal class PlayerCommandPageLambda(
    private val playListId: String,
    private val playListType: String,
    private val trackId: String?
) : Lambda<Unit>(2), (WehearFragment, Scope) -> Unit {

    override fun invoke(fragment: WehearFragment, scope: Scope) {
        // The scope argument is not used here; a null trackId passes unchanged into PagePanelArg.
        fragment.pageViewModel.setState(UiState(UiState.OPEN_ALBUM_TRACKLIST_TRACKLIST_PANEL, PagePanelArg(playListId, playListType, trackId)))
    }
}
