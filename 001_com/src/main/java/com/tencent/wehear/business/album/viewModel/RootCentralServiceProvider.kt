package com.tencent.wehear.business.album.viewModel

import app.central.AccountManager as RootCentralService
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier

class RootCentralServiceProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any?)?
) : () -> RootCentralService {

    // The parameters function is handed on unchanged; only its static type is narrowed for the resolver.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): RootCentralService {
        // Unlike the sibling providers, the lookup starts from the component rather than from a
        // scope passed in by the caller.
        return component.getKoin().scopeRegistry.rootScope.get(
            RootCentralService::class,
            qualifier,
            parameters as (() -> Nothing)?
        )
    }
}
