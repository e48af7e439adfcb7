/*
 * Reports an action and its parameter to ChLogApi without blocking the caller: reportAction
 * returns at once, while a coroutine on AppScope's IO dispatcher does the post.
 */
package com.tencent.wehear.module.version

import android.util.Log
import app.api.chlog.ChLogApi
import com.tencent.wehear.core.api.CHLogPostBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.activity.LogTagOwner
import of.AppScope
import app.central.AccountManager
import service.CHLogService

class CHLogServiceImpl(
    private val authService: AccountManager,
    private val chlog: ChLogApi,
) : CHLogService, LogTagOwner {
    override fun reportAction(action: String, param: String) {
        val vid = authService.getUserId()
        // Without a user id nothing is sent and nothing is logged.
        if (null == vid) {
            return
        }
        AppScope.appScope.launch(Dispatchers.IO) {
            // Any throwable from the post is logged at info level and swallowed, so the failure
            // never reaches the caller.
            try {
                chlog.postLog(
                    CHLogPostBody(action, param, vid, 2)
                )
            } catch (e: Throwable) {
                Log.i(TAG, "report error: $e")
            }
        }
    }
}
