/*
 * Koin factory that builds a PreLoader from the unqualified Context in the scope. Each call makes
 * a new instance, and Koin throws if no Context is bound.
 */
package app.di2

import android.content.Context
import com.tencent.wehear.module.audio.PreLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PreLoaderFactory :
    Function2<
        Scope,
        ParametersHolder,
        PreLoader
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): PreLoader {
        return PreLoader(
            context=scopeInstance.get<Context>(qualifier=null, parameters=null)
        )
    }
}
