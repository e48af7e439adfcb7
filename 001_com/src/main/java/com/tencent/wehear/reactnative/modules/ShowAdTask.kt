/*
 * Starts the ad login flow from a coroutine: it checks that the fragment is on screen, creates the
 * reward flag, then runs ShowAdLoginTask on the main thread with the same promise.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Context

import com.facebook.react.bridge.Promise
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WehearFragment

import kotlin.jvm.internal.Ref.BooleanRef

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowAdTask(
    private val fragment: QMUIFragment,
    private val context: Context,
    private val promise: Promise,
    private val wehearFragment: WehearFragment,
    private val rnAppId: Int,
    private val scene: String) {

    suspend fun run() {
        // When the fragment is paused or detached, the task returns here and the promise is
        // neither resolved nor rejected.
        if (!(fragment as WehearFragment).isResumed || !fragment.isAdded) {
            return
        }
        // Shared flag telling the reward callback whether the reward was already handled
        val alreadyOnReward = BooleanRef()
        // Showing the sheet is UI work, so it is switched to the main dispatcher whatever thread
        // called run.
        withContext(Dispatchers.Main) {
            ShowAdLoginTask(context, fragment, alreadyOnReward, promise, wehearFragment, rnAppId, scene).run()
        }
    }
}
