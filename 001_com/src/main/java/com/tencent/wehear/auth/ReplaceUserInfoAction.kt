/*
 * Stores the user info with the given vid added, replacing the user JSON held by UserService.
 */
package com.tencent.wehear.auth

import app.central.AppLoggers
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.user.UserService

suspend fun AuthServiceImpl.replaceUserInfoAction(userInfo: Map<String, JsonElement>, vid: Long) {
    val merged = userInfo.toMutableMap().apply {
        // Overrides any existing vid key; the caller's map stays unchanged.
        put("vid", JsonPrimitive(vid))
    }
    UserService.replaceJson(JsonObject(merged))
    AppLoggers.logger.d(TAG, "UserService.replace called, user = $userInfo")
}
