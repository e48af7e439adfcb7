package com.tencent.wehear.module.share

import com.tencent.wehear.core.central.CentralService

/**
 * CentralService 获取
 */
class CentralServiceProvider(
    private val component: n.b.b.c.a,
    private val qualifier: n.b.b.j.a?,
    private val parameters: (() -> Nothing)?
) : () -> CentralService {
    /**
     * Each call performs a fresh lookup; the provider holds no instance itself.
     */
    override fun invoke(): CentralService {
        return component.getKoin().g().j()
            .i(CentralService::class, qualifier, parameters)
    }
}
