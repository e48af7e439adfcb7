package app.di2

import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.module.network.TokenNetInterceptor

class TokenInterceptorFactory : (zq.a_2, wq.a_2) -> TokenNetInterceptor {

    /**
     * The Account comes from the same scope, and the cast throws if that binding is another type.
     */
    public override fun invoke(scoped: zq.a_2, it: wq.a_2): TokenNetInterceptor {
        return TokenNetInterceptor(scoped, scoped.b(Account::class, null, null) as Account)
    }

    public companion object {
        public val instance: TokenInterceptorFactory = TokenInterceptorFactory()
    }
}
