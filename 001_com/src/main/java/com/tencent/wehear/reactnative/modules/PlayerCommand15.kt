/*
 * Builds a command that ignores its Koin scope argument and launches a coroutine on the scope from
 * getSessionOrNull. Once the fragment is resumed, on the main thread, it opens a bottom sheet
 * whose content is a SpeedSheet for the captured track, album and play list.
 */
package com.tencent.wehear.reactnative.modules

import app.getSessionOrNull
import app.unlock.SpeedSheet
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.scope.Scope

class PlayerCommand15(
    private val callback: CallNativeMethodWithoutCallback,
    private val fragment: QMUIFragment,
    private val trackId: String,
    private val albumId: String,
    private val playListId: String,
    private val playListType: String
): Function1<Scope, Job?> {
    override fun invoke(p1: Scope): Job? {
        // A null from getSessionOrNull means no sheet and a null Job.
        return getSessionOrNull()?.launch {
            withContext(Dispatchers.Main) {
                callback.runWithFragmentResumed(fragment) {
                    // requireContext and schemeFrameViewModel come from the receiver that
                    // runWithFragmentResumed gives this lambda, since PlayerCommand15 defines
                    // neither.
                    ComposeBottomSheet(requireContext(), schemeFrameViewModel) {
                        // it is the handle the sheet's content lambda receives, passed on as
                        // dialog.
                        SpeedSheet(this, dialog = it,
                            trackId = trackId,
                            albumId = albumId,
                            playListId = playListId,
                            playListType = playListType)
                    }.show()
                }
            }
        }
    }
}
