/*
 * Fetches the chat count, exits teens mode through the scope's TeensModeController, then syncs app
 * update info, one after another.
 */
package com.tencent.wehear.app

import app.central.TeensModeController
import com.tencent.wehear.module.version.AppUpdateManager
import com.tencent.wehear.service.MineService
import org.koin.core.scope.Scope

internal suspend fun runUpdateAfterLogin(mineService: MineService, scope: Scope) {
    mineService.fetchChatCount()

    scope.get<TeensModeController>()
        .exitTeensMode()

    AppUpdateManager.syncUpdateInfo()
}
