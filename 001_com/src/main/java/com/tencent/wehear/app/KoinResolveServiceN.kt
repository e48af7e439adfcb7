package com.tencent.wehear.app

import app.central.SdkInitializer
import qq.KoinComponent
import qq.inject

/**
 * Callers get the SdkInitializer through the returned Lazy's value.
 */
internal fun KoinComponent.injectSdkInitializer(): Lazy<SdkInitializer> = inject<SdkInitializer>()
