package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.service.MineService

/**
 * Resolves MineService from the scope given at construction, with an optional qualifier and
 * optional parameters.
 */
class MineServiceProvider(
    private val scope: n.b.b.l.a,
    private val qualifier: n.b.b.j.a?,
    private val parameters: (() -> Any?)?
) : () -> MineService {

    // The parameters function is handed on unchanged; only its static type is narrowed for the resolver.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): MineService {
        return scope.i(
            MineService::class,
            qualifier,
            parameters as (() -> Nothing)?
        )
    }
}
