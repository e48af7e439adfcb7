package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.core.central.RootCentralService

class RootCentralServiceProvider(
    private val component: n.b.b.c.a,
    private val qualifier: n.b.b.j.a?,
    private val parameters: (() -> Any?)?
) : () -> RootCentralService {

    // The parameters function is handed on unchanged; only its static type is narrowed for the resolver.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): RootCentralService {
        // Unlike the sibling providers, the lookup starts from the component rather than from a
        // scope passed in by the caller.
        return component.getKoin().g().j().i(
            RootCentralService::class,
            qualifier,
            parameters as (() -> Nothing)?
        )
    }
}
