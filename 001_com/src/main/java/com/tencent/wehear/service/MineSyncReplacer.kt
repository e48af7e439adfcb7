/*
 * Replaces the stored user JSON and reloads the account, logging any failure from either step
 * instead of rethrowing it.
 */
package com.tencent.wehear.service

import app.activity.LogTagOwner
import app.central.AppLoggers
import app.user.UserService
import kotlinx.serialization.json.JsonObject

suspend fun MineService.replaceMineInfoJson(mineInfoJson: JsonObject) {
    runCatching {
        UserService.replaceJson(mineInfoJson)
        authService.reloadAccount()
    }.onFailure {
        AppLoggers.getDefaultLogger().e(LogTagOwner.TagHelper.defaultTag(this), "syncMine replace failed", it)
    }
}
