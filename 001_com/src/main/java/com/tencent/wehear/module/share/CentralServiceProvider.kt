package com.tencent.wehear.module.share

import app.central.AccountManager as CentralService
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier

/**
 * CentralService 获取
 */
class CentralServiceProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Nothing)?
) : () -> CentralService {
    /**
     * Each call performs a fresh lookup; the provider holds no instance itself.
     */
    override fun invoke(): CentralService {
        return component.getKoin().scopeRegistry.rootScope
            .get(CentralService::class, qualifier, parameters)
    }
}
