/*
 * Opens the login sheet for an ad request with automatic payment after login turned on, and hands
 * the promise, reward flag and request data to a ShowAdCallback for the case where login ends
 * without paying.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Context

import com.facebook.react.bridge.Promise
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WehearFragment

import app.login.listeners.showLoginSheet

import kotlin.jvm.internal.Ref.BooleanRef

class ShowAdLoginTask(
    private val context: Context,
    private val fragment: QMUIFragment,
    private val alreadyOnReward: BooleanRef,
    private val promise: Promise,
    private val wehearFragment: WehearFragment,
    private val rnAppId: Int,
    private val scene: String) {

    fun run() {
        showLoginSheet(
            context = context,
            viewModel = (fragment as WehearFragment).schemeFrameViewModel,
            autoPayAfterLogin = true,
            onLoginNotAutoPay = ShowAdCallback(context, alreadyOnReward, promise, wehearFragment, rnAppId, scene)
        )
    }
}
