/*
 * Koin definition function that builds the PayAuthProvider from the AccountManager and Moshi
 * resolved in the calling scope. It ignores the parameters holder. PayModule registers its single
 * shared instance as a `single`, so the provider is built once.
 */
package app.pay

import app.central.AccountManager
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AuthServiceDefinition private constructor() : Function2<Scope, ParametersHolder, PayAuthProvider> {
    companion object {
        val instance: AuthServiceDefinition = AuthServiceDefinition()
    }

    override
    fun invoke(
        `$this$single`: Scope,
        it: ParametersHolder
    ): PayAuthProvider = PayAuthProvider(
        authService = `$this$single`.get<AccountManager>(),
        moshi = `$this$single`.get<Moshi>()
    )
}
