/*
 * Koin definition that builds a WeHearAutoRefreshTokenInterceptor from the calling scope and that
 * scope's unqualified Account, which is looked up on every call. The companion holds one stateless
 * instance to use as the definition.
 */
package app.di2

import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.module.network.WeHearAutoRefreshTokenInterceptor
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class AutoRefreshTokenInterceptorFactory : (Scope, ParametersHolder) -> WeHearAutoRefreshTokenInterceptor {

    public override fun invoke(scoped: Scope, it: ParametersHolder): WeHearAutoRefreshTokenInterceptor {
        return WeHearAutoRefreshTokenInterceptor(
        scoped,
        (scoped.get(Account::class, null, null) as Account)
        )
    }

    public companion object {
        public val instance: AutoRefreshTokenInterceptorFactory = AutoRefreshTokenInterceptorFactory()
    }
}
