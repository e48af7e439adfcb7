/*
 * Logs in with a WeChat code and the refreshed device id; errors are logged and rethrown.
 */
package com.tencent.wehear.auth

import app.central.AppLoggers
import com.tencent.wehear.core.api.LoginInfo
import com.tencent.wehear.core.api.LoginPostBody
import com.tencent.wehear.core.storage.entity.Account

suspend fun AuthServiceImpl.loginWithCodeAction(wxCode: String): LoginInfo {
    deviceIdProvider.refresh()
    val deviceId = deviceIdProvider.deviceId
    return try {
        val loginPostBody = LoginPostBody().apply {
            code = wxCode
            this.deviceId = deviceId
        }
        // When the current account is a guest, its vid is sent as guestVid. With no scope or no
        // account, nothing is added.
        accountScope.value?.get<Account>()?.let { account ->
            if (account.guestLogin) {
                loginPostBody.guestVid = account.vid
            }
        }
        AppLoggers.logger.i(TAG, "post login api called")
        loginApi.login(loginPostBody)
    } catch (e: Throwable) {
        AppLoggers.logger.e(TAG, "log error: ", e)
        throw e
    }
}
