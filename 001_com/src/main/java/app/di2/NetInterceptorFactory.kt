package app.di2

import com.tencent.wehear.module.network.TokenNetInterceptor
import com.tencent.wehear.module.network.WeHearAutoRefreshTokenInterceptor
import com.tencent.wehear.module.network.WeHearNetInterceptor
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class NetInterceptorFactory : (Scope, ParametersHolder) -> up.c0_2 {

    public override fun invoke(scoped: Scope, it: ParametersHolder): up.c0_2 {
        // The builder is the scope's own instance and is mutated in place. The interceptors are
        // appended in this exact order, and each binding must cast to up.y_2.
        val builder = (scoped.get(up.c0_2.a_2::class, null, null) as up.c0_2.a_2).apply {
                a(scoped.get(ig.k_2::class, null, null) as up.y_2)
                a(scoped.get(iq.b_2::class, null, null) as up.y_2)
                a(scoped.get(WeHearAutoRefreshTokenInterceptor::class, null, null) as up.y_2)
                a(scoped.get(WeHearNetInterceptor::class, null, null) as up.y_2)
                a(scoped.get(TokenNetInterceptor::class, null, null) as up.y_2)
            }
        return up.c0_2(builder)
    }

    public companion object {
        public val instance: NetInterceptorFactory = NetInterceptorFactory()
    }
}
