/*
 * Refreshes one account's stored credentials and turns the outcome into an integer code. A parsed
 * response body is copied onto the account only when its vid matches the account's vid, and in the
 * main process it is also passed to applyLoginInfo. Error code -2013 is handled the same way
 * whether the request throws it or a successful body carries it: handleSkeyExpired decides between
 * retryCode and failCode. Any other failure is logged and leaves defaultCode.
 */
package app.auth.coroutines

import app.activity.LogTagOwner
import app.central.AliasHolder
import app.central.AppLoggers
import app.text.handleSkeyExpired
import com.tencent.wehear.auth.AuthServiceImpl
import com.tencent.wehear.core.api.entity.ErrorInfo
import com.tencent.wehear.core.helper.WeHearHttpException
import com.tencent.wehear.core.storage.entity.Account

suspend fun AuthServiceImpl.refreshTokenCoroutine(targetAccount: Account): Int {
    var result = defaultCode
    try {
        val resp = requestRefreshToken(targetAccount.refreshToken.orEmpty(), targetAccount.guestLogin)
        if (resp.isSuccessful()) {
            val loginInfo = resp.body()
            if (loginInfo != null) {
                // Throwing here sends a -2013 body through the catch block below, so it is handled
                // the same way as a thrown error.
                if (loginInfo.errcode == -2013) {
                    throw WeHearHttpException(ErrorInfo(loginInfo.errcode, "", "from 200", loginInfo.skey), "doRefreshToken")
                } else {
                    if (targetAccount.vid == loginInfo.vid) {
                        loginInfo.isGuestLogin = targetAccount.guestLogin
                        if (AliasHolder.processType.alias == "main") {
                            applyLoginInfo(loginInfo)
                        }
                        targetAccount.skey = loginInfo.skey
                        if (!loginInfo.refreshToken.isNullOrBlank()) {
                            targetAccount.refreshToken = loginInfo.refreshToken
                        }
                        if (!loginInfo.wxAccessToken.isNullOrBlank()) {
                            targetAccount.wxAccessToken = loginInfo.wxAccessToken
                        }
                        AppLoggers.defaultLogger.i(LogTagOwner.defaultTag(this), "refreshToken successed")
                    }
                    // Set even when the vids differ, so any parsed body without -2013 yields
                    // retryCode.
                    result = retryCode
                }
            }
        }
    } catch (e: Throwable) {
        if (e is WeHearHttpException) {
            if (e.errorCode == -2013) {
                result = if (targetAccount.handleSkeyExpired(e)) retryCode else failCode
            }
        }
        AppLoggers.defaultLogger.e(LogTagOwner.defaultTag(this), "doRefreshToken error: ", e)
    }
    return result
}
