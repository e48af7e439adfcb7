package app.di2

import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.module.network.WeHearAutoRefreshTokenInterceptor

class AutoRefreshTokenInterceptorFactory : (zq.a_2, wq.a_2) -> WeHearAutoRefreshTokenInterceptor {

    /**
     * Passes the scope together with the Account resolved from it; the cast throws if that binding
     * is another type.
     */
    public override fun invoke(scoped: zq.a_2, it: wq.a_2): WeHearAutoRefreshTokenInterceptor {
        return WeHearAutoRefreshTokenInterceptor(
        scoped,
        (scoped.b(Account::class, null, null) as Account)
        )
    }

    public companion object {
        public val instance: AutoRefreshTokenInterceptorFactory = AutoRefreshTokenInterceptorFactory()
    }
}
