/*
 * Applies fresh login info. A scope for the same account just takes the new credentials, while any
 * other scope is torn down before a restoring login check rebuilds state.
 */
package com.tencent.wehear.auth

import app.central.FlagUpdater
import app.central.UiFlags
import com.tencent.wehear.core.api.LoginInfo
import com.tencent.wehear.core.storage.entity.Account
import app.di.ServiceKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AuthServiceImpl.handleLoginInfoAction(vid: Long, loginInfo: LoginInfo) {
    val sc = accountScope.value
    // Same vid: keep the scope and update the account in place.
    if (sc != null && sc.get<Account>().vid == vid) {
        // just update skey
        val account = sc.get<Account>()
        account.skey = loginInfo.skey
        account.skeyExpired = false

        val refreshToken = loginInfo.refreshToken
        // Null or blank values keep the stored ones.
        if (!refreshToken.isNullOrBlank()) {
            account.refreshToken = refreshToken
        }

        val openId = loginInfo.openId
        if (!openId.isNullOrBlank()) {
            account.openid = openId
        }

        val wxAccessToken = loginInfo.wxAccessToken
        if (!wxAccessToken.isNullOrBlank()) {
            account.wxAccessToken = wxAccessToken
        }
        return
    }

    if (sc != null) {
        if (isLoggedIn()) {
            withContext(Dispatchers.IO) {
                loginInfoRefreshAction(sc)
            }
        }

        val flags = UiFlags(false, true)
        val scopeActions = sc.get<List<FlagUpdater>>(ServiceKeys.logoutScopeActions)
        // Each updater's errors are swallowed, so one failure doesn't stop the rest.
        scopeActions.forEach {
            runCatching {
                it.applyFlags(flags)
            }
        }

        refreshTask.run()
        // Close the scope last, after the updaters that read from it.
        sc.close()
    }
    // A null result from the check counts as failure.
    withContext(Dispatchers.Main.immediate) { checkLoginCoroutine(restore = true) }.await()
        ?: throw RuntimeException("check login failed")
}
