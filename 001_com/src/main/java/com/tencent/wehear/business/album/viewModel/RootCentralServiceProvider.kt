package com.tencent.wehear.business.album.viewModel

import app.central.AccountManager
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier

class RootCentralServiceProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any?)?
) : () -> AccountManager {

    // The parameters function is handed on unchanged; only its static type is narrowed for the resolver.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): AccountManager {
        // Unlike the sibling providers, the lookup starts from the component rather than from a
        // scope passed in by the caller.
        return component.getKoin().scopeRegistry.rootScope.get(
            AccountManager::class,
            qualifier,
            parameters as (() -> Nothing)?
        )
    }
}
