/*
 * Looks up the ReactNativeService in the Koin root scope on every invocation, so callers can keep
 * this provider and resolve the service only when needed.
 */
package com.tencent.wehear.module.share

import app.reactnative.wizard.ReactNativeService
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier

/**
 * 获取 ReactNativeService
 * @param component DI:提供方
 * @param qualifier 限定筛选器
 * @param parameters 参数定义列表
 */
class HearServiceProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Nothing)?
) : () -> ReactNativeService {
    override fun invoke(): ReactNativeService {
        // The root scope is used even if the component defines scopes of its own.
        return component.getKoin().scopeRegistry.rootScope
            .get(ReactNativeService::class, qualifier, parameters)
    }
}
