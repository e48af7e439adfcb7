/*
 * Adds the logged-in user's vid and skey headers to each request. ListenReporter then adds signed
 * headers built from the user id, or from 0 when nobody is logged in.
 */
package app.network

import app.central.AccountManager
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.module.audio.ListenReporter
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 收听参数拦截器，添加vid、skey等请求头参数
 */
class ListenParamInterceptor : Interceptor, KoinComponent {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val accountManager = get<AccountManager>()
        val userId = accountManager.getUserId()
        val builder = request.newBuilder()
        if (userId != null) {
            val skey = accountManager.getCurrentAccount()?.get<Account>()?.skey
            // header() replaces any existing value instead of appending, unlike addHeader in
            // HeaderInterceptor. skey becomes an empty string when the account has none.
            builder.header("vid", userId.toString())
            builder.header("skey", skey ?: "")
        }
        ListenReporter.addSignedHeaders(userId ?: 0, 0, 0, null, builder)
        return chain.proceed(builder.build())
    }
}
