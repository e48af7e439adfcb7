package app.pay

import app.di.ServiceKeys
import org.koin.core.module.Module

class PayModule private constructor() : Function1<Module, Unit> {
    companion object {
        val instance: PayModule = PayModule()
    }

    override
    fun invoke(`$this$module`: Module) {
        `$this$module`.scope(
            ServiceKeys.userLoginScopeName,
            PayRegistration.instance
        )
        // Unlike PayApi and the repository, this outlives the login scope.
        `$this$module`.single<PayAuthProvider>(definition = AuthServiceDefinition.instance)
    }
}
