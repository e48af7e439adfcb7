/*
 * Opens a sleep-timer bottom sheet for the given track, album and playlist. It is built as a
 * Compose sheet using the fragment's context and scheme frame view model.
 */
package com.tencent.wehear.reactnative.modules

import app.unlock.SleepTimerSheet
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import org.koin.core.scope.Scope

class PlayerCommandToNative14111(
    private val trackId: String,
    private val albumId: String,
    private val playListId: String,
    private val playListType: String
) : Function2<WehearFragment, Scope, Unit> {
    override fun invoke(fragment: WehearFragment, scope: Scope) {
        ComposeBottomSheet(fragment.requireContext(), fragment.schemeFrameViewModel, content = { sheet ->
            SleepTimerSheet(fragment, trackId, albumId, playListId, playListType)
        }).show()
    }
}
