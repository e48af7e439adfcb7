/*
 * Fetches the WHReactNativeHost from the root scope of the component's Koin container every time
 * it is invoked, so the host is resolved at call time, not at construction.
 */
package com.tencent.wehear.module.share

import com.tencent.wehear.reactnative.WHReactNativeHost
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier

/**
 * React Native 宿主获取
 */
class ReactNativeHostProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Nothing)?
) : () -> WHReactNativeHost {
    override fun invoke(): WHReactNativeHost {
        return component.getKoin().scopeRegistry.rootScope
            .get(WHReactNativeHost::class, qualifier, parameters)
    }
}
