/*
 * Koin module function that registers the pay definitions under the user login scope. It adds a
 * factory that resolves MemberRepository from the app scope on every request. It also adds a
 * root-level single PayAuthProvider.
 */
package app.pay

import app.central.MemberRepository
import app.di.ServiceKeys
import app.util2.CommonUtils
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
        // Screens ask the root for the repository (getKoin().get<MemberRepository>()): the signed-in account's.
        `$this$module`.factory<MemberRepository> { CommonUtils.getAppScope().get() }
        // Root single, so every login scope shares one provider.
        `$this$module`.single<PayAuthProvider>(definition = AuthServiceDefinition.instance)
    }
}
