/*
 * For a signed-in account, collects the playback flow latest-first into PlayerNavStateUpdater;
 * with no account, it returns without collecting.
 */
package com.tencent.wehear.arch

import com.tencent.wehear.service.GlobalBtnService
import app.cache.appScope
import kotlinx.coroutines.flow.collectLatest

class PlayerNavStateCollector(private val activity: PanelFragmentActivity) {

    suspend fun run() {
        if (activity.account.getCurrentAccount() != null)
            appScope.get<GlobalBtnService>().playbackFlow.collectLatest(
                PlayerNavStateUpdater(activity)::update)
    }
}
