/*
 * Logs a missing bridge parameter as an IllegalArgumentException named after that parameter, and
 * also rejects the promise when one is given.
 */
@file:JvmName("WRRCTManagerKt")

package com.tencent.wehear.reactnative.modules

import app.central.AppLoggers
import com.facebook.react.bridge.Promise

fun handleMissingParam(name: String, promise: Promise? = null) {
    val ex = IllegalArgumentException(name)
    AppLoggers.logger.error("WRRCTManager", "name:$name", ex)
    promise?.reject(ex)
}
