/*
 * When an account is signed in, collects the global playing-state flow with collectLatest, so each
 * new value cancels any unfinished RenderInfoCollector call.
 */
package com.tencent.wehear.arch

import com.tencent.wehear.service.GlobalBtnService
import app.cache.appScope
import kotlinx.coroutines.flow.collectLatest

class GlobalBtnRenderCollector(private val activity: PanelFragmentActivity) {

    suspend fun run() {
        if (activity.account.getCurrentAccount() != null) {
            appScope.get<GlobalBtnService>().playingFlow.collectLatest(
                RenderInfoCollector(activity)::collect)
        }
    }
}
