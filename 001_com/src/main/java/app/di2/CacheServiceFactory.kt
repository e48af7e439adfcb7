/*
 * Koin factory that builds an AudioFocusHelper from the scope's Android context. androidContext()
 * throws if Koin was started without one.
 */
package app.di2

import app.audio2.AudioFocusHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CacheServiceFactory :
    Function2<
        Scope,
        ParametersHolder,
        AudioFocusHelper
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): AudioFocusHelper {
        return AudioFocusHelper(
            scopeInstance.androidContext()
        )
    }
}
