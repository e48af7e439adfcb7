/*
 * Koin definition that builds AppStatusImpl from the container's Application; parameters passed in
 * are ignored and nothing is registered with the scope.
 */
package app.di2

import android.app.Application
import com.tencent.wehear.app.AppStatusImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppStatusDefinition : Function2<Scope, ParametersHolder, AppStatusImpl> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): AppStatusImpl {
        return AppStatusImpl(scope.get<Application>(Application::class, null, null))
    }
}
