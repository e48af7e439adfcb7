/*
 * Gives any KoinComponent a Lazy WHReactNativeHost, resolved from Koin when its value is first
 * read.
 */
package com.tencent.wehear.app

import com.tencent.wehear.reactnative.WHReactNativeHost
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal fun KoinComponent.injectReactNativeHost(): Lazy<WHReactNativeHost> = inject<WHReactNativeHost>()
