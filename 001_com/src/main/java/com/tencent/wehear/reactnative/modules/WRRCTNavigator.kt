/*
 * Exposes navigation calls to React Native JavaScript under the module name returned by getName.
 * navigate and navigateWithInfo only log and then reject with code UNSUPPORTED. navigateToURL
 * hands the URL to the injected SchemeMatcher on the main thread and resolves the promise with
 * whatever matches returns.
 */
package com.tencent.wehear.reactnative.modules

import app.central.AppLoggers
import app.central.SchemeMatcher
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import org.koin.core.component.inject

class WRRCTNavigator(reactContext: ReactApplicationContext) : WRReactNativeModule(reactContext) {

    /**
     * Resolved lazily through Koin on first access, which the KoinComponent base class makes
     * available.
     */
    val schemeHandler by inject<SchemeMatcher>()

    override fun getName(): String = "WRRCTNavigator"

    @ReactMethod
    fun navigate(dest: String, map: ReadableMap?, promise: Promise) {
        AppLoggers.fileLogger.info(TAG, "navigate: $dest")
        promise.reject("UNSUPPORTED", "navigate() dest:$dest")
    }

    @ReactMethod
    fun navigateToURL(url: String, promise: Promise) {
        AppLoggers.fileLogger.info(TAG, "navigateToURL: $url")
        runOnUiThread {
            val matches = schemeHandler.matches(url)
            promise.resolve(matches)
        }
    }

    @ReactMethod
    fun navigateWithInfo(dest: String, map: ReadableMap?, map1: ReadableMap?, promise: Promise) {
        AppLoggers.fileLogger.info(TAG, "navigateWithInfo: $dest")
        promise.reject("UNSUPPORTED", "navigateWithInfo() dest:$dest")
    }
}
