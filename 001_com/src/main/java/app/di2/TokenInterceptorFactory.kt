/*
 * Koin definition that builds a TokenNetInterceptor from the calling scope and its unqualified
 * Account. NetInterceptorFactory resolves TokenNetInterceptor by type and adds it last.
 */
package app.di2

import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.module.network.TokenNetInterceptor
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class TokenInterceptorFactory : (Scope, ParametersHolder) -> TokenNetInterceptor {

    public override fun invoke(scoped: Scope, it: ParametersHolder): TokenNetInterceptor {
        return TokenNetInterceptor(scoped, scoped.get(Account::class, null, null) as Account)
    }

    public companion object {
        public val instance: TokenInterceptorFactory = TokenInterceptorFactory()
    }
}
