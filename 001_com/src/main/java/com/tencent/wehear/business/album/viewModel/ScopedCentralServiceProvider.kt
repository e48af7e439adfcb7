package com.tencent.wehear.business.album.viewModel

import app.central.AccountManager as ScopedCentralService
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves ScopedCentralService from the scope given at construction, with an optional qualifier
 * and optional parameters.
 */
class ScopedCentralServiceProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any?)?
) : () -> ScopedCentralService {
    // The parameters function is handed on unchanged; only its static type is narrowed for the resolver.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ScopedCentralService {
        return scope.get(
            ScopedCentralService::class,
            qualifier,
            parameters as (() -> Nothing)?
        )
    }
}
