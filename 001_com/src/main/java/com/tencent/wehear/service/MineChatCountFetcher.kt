/*
 * Runs ChatService.syncList(false) and returns its result, or logs the failure and returns Unit
 * when it throws.
 */
package com.tencent.wehear.service

import app.activity.LogTagOwner
import app.central.AppLoggers
import app.chat.ChatService

suspend fun MineService.fetchChatCountSafely(): Any? {
    return kotlin.runCatching {
        ChatService.syncList(false)
    }
        .getOrElse {
            AppLoggers.getDefaultLogger().e(LogTagOwner.TagHelper.defaultTag(this), "fetchChatCount error: $it")
            Unit
        }
}
