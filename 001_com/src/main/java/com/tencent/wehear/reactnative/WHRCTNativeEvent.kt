/*
 * Sends a ReadableMap to JavaScript as a "WRRCTNativeEvent" device event through the host's
 * current React context. Events are dropped silently until PreloadState.ready is set. An error is
 * logged instead when no instance or no current context exists.
 */
package com.tencent.wehear.reactnative

import app.central.AppLoggers
import app.observer.KoinHolder
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import preload.PreloadState

fun sendRNJSEvent(event: ReadableMap) {
    if (!PreloadState.ready) {
        // events are dropped until the flag is set
        return
    }
    // The host is fetched from Koin on every call.
    val reactNativeHost = KoinHolder.koin.get<WHReactNativeHost>()
    if (reactNativeHost.hasInstance()) {
        val currentContext = reactNativeHost.reactInstanceManager.currentReactContext
        if (currentContext != null) {
            AppLoggers.fileLogger.i("WRRCTNativeEvent", "sendRNJSEvent:$event")
            sendEventToJS(currentContext, event)
        } else {
            AppLoggers.fileLogger.e(
                "WRRCTNativeEvent",
                "sendRNJSEvent fail: no reactContext, event:$event",
                null
            )
        }
    } else {
        AppLoggers.fileLogger.e(
            "WRRCTNativeEvent",
            "sendRNJSEvent fail: no instanceManager, event:$event",
            null
        )
    }
}

/** The same send, called on the event map. */
@JvmName("sendRNJSEventOf")
fun ReadableMap.sendRNJSEvent() = sendRNJSEvent(this)

/**
 * Emits through RCTDeviceEventEmitter, so JavaScript listeners subscribe under the name
 * "WRRCTNativeEvent".
 */
private fun sendEventToJS(reactContext: ReactContext, event: ReadableMap) {
    reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit("WRRCTNativeEvent", event)
}
