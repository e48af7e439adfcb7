package app.di2

import com.tencent.wehear.module.network.TokenNetInterceptor
import com.tencent.wehear.module.network.WeHearAutoRefreshTokenInterceptor
import com.tencent.wehear.module.network.WeHearNetInterceptor

class NetInterceptorFactory : (zq.a_2, wq.a_2) -> up.c0_2 {

    public override fun invoke(scoped: zq.a_2, it: wq.a_2): up.c0_2 {
        // The builder is the scope's own instance and is mutated in place. The interceptors are
        // appended in this exact order, and each binding must cast to up.y_2.
        val builder = (scoped.b(up.c0_2.a_2::class, null, null) as up.c0_2.a_2).apply {
                a(scoped.b(ig.k_2::class, null, null) as up.y_2)
                a(scoped.b(iq.b_2::class, null, null) as up.y_2)
                a(scoped.b(WeHearAutoRefreshTokenInterceptor::class, null, null) as up.y_2)
                a(scoped.b(WeHearNetInterceptor::class, null, null) as up.y_2)
                a(scoped.b(TokenNetInterceptor::class, null, null) as up.y_2)
            }
        return up.c0_2(builder)
    }

    public companion object {
        public val instance: NetInterceptorFactory = NetInterceptorFactory()
    }
}
