/*
 * Builds a BackgroundStateCenter for Koin by filling all four constructor arguments from the
 * scope, each resolved by the parameter's inferred type with no qualifier and no parameters.
 */
package app.di2

import com.tencent.wehear.reactnative.bundles.BackgroundStateCenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BackgroundStateCenterProvider: Function2<Scope, ParametersHolder, BackgroundStateCenter> {
    override fun invoke(scope: Scope, params: ParametersHolder): BackgroundStateCenter {
        return BackgroundStateCenter(
            scope.get(null, null),
            scope.get(null, null),
            scope.get(null, null),
            scope.get(null, null),
        )
    }
}
