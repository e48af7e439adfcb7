package com.tencent.wehear.business.album.viewModel

import app.central.AccountManager
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves AccountManager from the scope given at construction, with an optional qualifier
 * and optional parameters.
 */
class ScopedCentralServiceProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any?)?
) : () -> AccountManager {
    // The parameters function is handed on unchanged; only its static type is narrowed for the resolver.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): AccountManager {
        return scope.get(
            AccountManager::class,
            qualifier,
            parameters as (() -> Nothing)?
        )
    }
}
