package com.tencent.wehear.module.share

import com.tencent.wehear.reactnative.WHReactNativeHost

/**
 * React Native 宿主获取
 */
class ReactNativeHostProvider(
    private val component: n.b.b.c.a,
    private val qualifier: n.b.b.j.a?,
    private val parameters: (() -> Nothing)?
) : () -> WHReactNativeHost {
    /**
     * Looks the host up on every call; this provider caches nothing.
     */
    override fun invoke(): WHReactNativeHost {
        return component.getKoin().g().j()
            .i(WHReactNativeHost::class, qualifier, parameters)
    }
}
