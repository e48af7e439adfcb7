/*
 * Registers the WRRCTManager React Native module, whose two bridge entry points send a JS method
 * name to native code. Each call first goes to WRRCTManagerInterceptor. If the interceptor
 * declines, the name is looked up by reflection on CallNativeMethodWithoutCallback or
 * CallNativeMethodWithCallBack. The matching method is invoked on a new instance with the module's
 * fragment and the params. Unknown names go back to JS, either as an unknown-method event or as a
 * rejected promise.
 */
package com.tencent.wehear.reactnative.modules

import app.central.AppLoggers
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent

@ReactModule(name = "WRRCTManager")
class WRRCTManager(private val reactContext: ReactApplicationContext) : WRReactNativeModule(reactContext) {

    @ReactMethod
    fun callNativeMethodNoCallback(method: String, params: ReadableMap?) {
        // Null params are swapped for an empty map after a bridge issue is logged, so handlers
        // never receive null.
        val argsWrapper = params ?: Arguments.createMap().also {
            LogCollect.logRctIssue("RNBridgeError", "", "", "the params of method $method is null")
        }
        try {
            if (WRRCTManagerInterceptor.callNativeMethodNoCallback(method, argsWrapper)) {
                return
            }
            // The bridge method is looked up by its name on the handler class.
            val callNativeMethodWithoutCallback = CallNativeMethodWithoutCallback()
            val targetClass = CallNativeMethodWithoutCallback::class.java
            // Only a public method with exactly the parameters (QMUIFragment, ReadableMap)
            // matches; the same name with another signature is treated as unsupported.
            val targetMethod = targetClass.getMethod(
                method,
                QMUIFragment::class.java,
                ReadableMap::class.java
            )
            targetMethod.invoke(callNativeMethodWithoutCallback, fragment, argsWrapper)
        } catch (e: NoSuchMethodException) {
            AppLoggers.logger.error(TAG, "not supported method:$method")
            sendRNJSEvent(WRRCTNativeEvent.newUnknownBridgeMethodEvent(argsWrapper))
        } catch (e: Exception) {
            // Handler exceptions arrive wrapped by reflection and are only logged here; JS
            // receives no signal for them.
            AppLoggers.logger.error(TAG, "callNativeMethodNoCallback:$method, $params", e)
        }
    }

    @ReactMethod
    fun callNativeMethodWithCallback(
        method: String,
        params: ReadableMap?,
        promise: Promise
    ) {
        val argsWrapper = params ?: Arguments.createMap().also {
            LogCollect.logRctIssue("RNBridgeError", "", "", "the params of method $method is null")
        }
        try {
            if (WRRCTManagerInterceptor.callNativeMethodWithCallback(method, argsWrapper, promise)) {
                return
            }
            // The bridge method is looked up by its name on the handler class.
            val callNativeMethodWithCallBack = CallNativeMethodWithCallBack()
            val targetClass = CallNativeMethodWithCallBack::class.java
            // The lookup requires a trailing Promise parameter, so each callback handler is
            // responsible for settling the promise itself.
            val targetMethod = targetClass.getMethod(
                method,
                QMUIFragment::class.java,
                ReadableMap::class.java,
                Promise::class.java
            )
            targetMethod.invoke(callNativeMethodWithCallBack, fragment, argsWrapper, promise)
        } catch (e: NoSuchMethodException) {
            AppLoggers.logger.error(TAG, "not supported method:$method")
            promise.reject(IllegalArgumentException("not supported method:$method"))
        } catch (e: Exception) {
            AppLoggers.logger.error(TAG, "callNativeMethodWithCallback $method, $params", e)
            // Any other failure, including a handler exception wrapped by reflection, rejects the
            // promise with that exception.
            promise.reject(e)
        }
    }

    override fun getName() = "WRRCTManager"
}
