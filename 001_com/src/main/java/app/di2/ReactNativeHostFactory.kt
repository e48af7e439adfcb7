/*
 * Koin definition that creates a WHReactNativeHost from the Android Application held by the
 * container; that container must have been started with an Android context.
 */
package app.di2

import com.tencent.wehear.reactnative.WHReactNativeHost
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReactNativeHostFactory : Function2<Scope, ParametersHolder, WHReactNativeHost> {
    override fun invoke(koinScope: Scope, parametersHolder: ParametersHolder): WHReactNativeHost {
        return WHReactNativeHost(koinScope.androidApplication())
    }
}
