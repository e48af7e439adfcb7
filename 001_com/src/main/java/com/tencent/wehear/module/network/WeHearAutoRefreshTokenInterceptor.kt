package com.tencent.wehear.module.network

import app.central.AccountManager
import com.tencent.wehear.core.helper.WeHearHttpException
import com.tencent.wehear.core.storage.entity.Account
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.scope.Scope

/**
 * When the server answers that the session has expired (errcode -2013), the token of this login scope is
 * refreshed through the AccountManager and the request is sent once more with the new skey. If another
 * request refreshed the skey in the meantime, the request is only sent again.
 */
class WeHearAutoRefreshTokenInterceptor(private val scope: Scope, private val account: Account) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val sentSkey = account.skey
        try {
            return chain.proceed(request)
        } catch (e: WeHearHttpException) {
            if (e.errorCode != SKEY_EXPIRED) {
                throw e
            }
            if (account.skey == sentSkey && !scope.get<AccountManager>().refreshToken(scope).accepted) {
                throw e
            }
            return chain.proceed(request)
        }
    }

    companion object {
        const val SKEY_EXPIRED = -2013
    }
}
