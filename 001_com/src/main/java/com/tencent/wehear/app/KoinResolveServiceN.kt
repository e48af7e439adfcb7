/*
 * Gives any KoinComponent a Lazy SdkInitializer, resolved when its value is first read.
 */
package com.tencent.wehear.app

import app.central.SdkInitializer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal fun KoinComponent.injectSdkInitializer(): Lazy<SdkInitializer> = inject<SdkInitializer>()
