package com.tencent.wehear.app

import com.tencent.wehear.reactnative.WHReactNativeHost
import qq.KoinComponent
import qq.inject

/**
 * Callers get the WHReactNativeHost through the returned Lazy's value.
 */
internal fun KoinComponent.injectReactNativeHost(): Lazy<WHReactNativeHost> = inject<WHReactNativeHost>()
