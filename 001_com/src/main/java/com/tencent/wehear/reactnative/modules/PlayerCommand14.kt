/*
 * Wraps a React Native player request as a function whose Koin scope argument is ignored. It
 * launches a coroutine on the scope from getSessionOrNull. Once the fragment is resumed, that
 * coroutine hands a PlayerCommandToNative14111 built from the captured ids to the callback.
 */
package com.tencent.wehear.reactnative.modules

import app.getSessionOrNull
import com.qmuiteam.qmui.arch.QMUIFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.scope.Scope

class PlayerCommand14(
    private val callback: CallNativeMethodWithoutCallback,
    private val fragment: QMUIFragment,
    private val trackId: String,
    private val albumId: String,
    private val playListId: String,
    private val playListType: String
): Function1<Scope, Job?> {
    override fun invoke(p1: Scope): Job? {
        // When getSessionOrNull returns null, nothing runs and the returned Job is null.
        return getSessionOrNull()?.launch {
            // Fragment lifecycle work belongs on the main thread.
            withContext(Dispatchers.Main) {
                callback.runWithFragmentResumed(fragment, PlayerCommandToNative14111(
                    trackId,
                    albumId,
                    playListId,
                    playListType
                ))
            }
        }
    }
}
