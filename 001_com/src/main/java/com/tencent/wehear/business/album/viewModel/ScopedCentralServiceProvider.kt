package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.core.central.ScopedCentralService

/**
 * Resolves ScopedCentralService from the scope given at construction, with an optional qualifier
 * and optional parameters.
 */
class ScopedCentralServiceProvider(
    private val scope: n.b.b.l.a,
    private val qualifier: n.b.b.j.a?,
    private val parameters: (() -> Any?)?
) : () -> ScopedCentralService {
    // The parameters function is handed on unchanged; only its static type is narrowed for the resolver.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ScopedCentralService {
        return scope.i(
            ScopedCentralService::class,
            qualifier,
            parameters as (() -> Nothing)?
        )
    }
}
