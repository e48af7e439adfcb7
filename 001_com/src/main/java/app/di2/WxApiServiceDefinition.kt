/*
 * Koin definition that builds WXApiServiceImpl with the Logger2 registered under the
 * ServiceKeys.common qualifier; if no Logger2 exists under that qualifier, the lookup fails.
 */
package app.di2

import app.central.Logger2
import com.tencent.wehear.wxapi.WXApiServiceImpl
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object WxApiServiceDefinition : Function2<Scope, ParametersHolder, WXApiServiceImpl> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): WXApiServiceImpl {
        return WXApiServiceImpl(
            scope.get<Logger2>(
                Logger2::class,
                ServiceKeys.common,
                null
            ),
        )
    }
}
