package com.tencent.wehear.push.huawei

import org.koin.core.component.KoinComponent

/**
 * Huawei push's entry to the app's Koin graph, from which the token requests take their services.
 */
object HwPushService : KoinComponent
