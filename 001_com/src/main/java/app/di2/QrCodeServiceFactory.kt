/*
 * Koin factory that builds a QrCodeService from the unqualified Context in the scope. Each call
 * makes a new instance, and Koin throws if no Context is bound.
 */
package app.di2

import android.content.Context
import com.tencent.wehear.module.share.QrCodeService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object QrCodeServiceFactory :
    Function2<
        Scope,
        ParametersHolder,
        QrCodeService
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): QrCodeService {
        return QrCodeService(
            context=scopeInstance.get<Context>(qualifier=null, parameters=null)
        )
    }
}
