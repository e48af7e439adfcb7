/*
 * Resolves the AccountManager from the root scope of the component's Koin container each time it
 * is invoked, forwarding the optional qualifier and parameters.
 */
package com.tencent.wehear.module.share

import app.central.AccountManager
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier

/**
 * AccountManager 获取
 */
class CentralServiceProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Nothing)?
) : () -> AccountManager {
    override fun invoke(): AccountManager {
        return component.getKoin().scopeRegistry.rootScope
            .get(AccountManager::class, qualifier, parameters)
    }
}
