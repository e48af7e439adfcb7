package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.service.MineService
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves MineService from the scope given at construction, with an optional qualifier and
 * optional parameters.
 */
class MineServiceProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any?)?
) : () -> MineService {

    // The parameters function is handed on unchanged; only its static type is narrowed for the resolver.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): MineService {
        return scope.get(
            MineService::class,
            qualifier,
            parameters as (() -> Nothing)?
        )
    }
}
