/*
 * Sends bridge calls to methods registered in BridgeMethodRegistry once isDataSourceInit is true.
 * Both entry points return true when they take the call; false tells WRRCTManager to fall back to
 * reflection. Calls without a callback are looked up in asyncMethods and launched on
 * ReactNativeService.scope. Calls with a promise use eventMethods and run on Dispatchers.IO with a
 * PromiseResolver in the coroutine context, and audit tracing wraps them when it is enabled.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package com.tencent.wehear.reactnative.modules

import app.getLogger2
import app.requireLoginSession
import audit.CoroutineAuditContext
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import app.configuration.ConfigurationItems
import app.jsonmodel.toDisplayString
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import app.reactnative.wizard.BridgeMethodRegistry
import app.reactnative.wizard.JsonBridge
import app.reactnative.wizard.PromiseHolder
import app.reactnative.wizard.PromiseResolver
import app.reactnative.wizard.ReactNativeService
import reactapi.callJob
import reactapi.completionHandler
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.EmptyCoroutineContext

object WRRCTManagerInterceptor {

    /**
     * While this flag is false, every call returns false and goes to the reflection path.
     */
    val isDataSourceInit = AtomicBoolean(false)

    fun callNativeMethodNoCallback(method: String, params: ReadableMap): Boolean {
        if (isDataSourceInit.get()) {
            val interceptor = BridgeMethodRegistry
            val info = interceptor.asyncMethods[method]
            var isInterceptor = false
            if (info != null) {
                val paramsJson = JsonBridge.toJsonObject(params)
                getLogger2().e("ReactNativeApi", "call: ReactNativeMethod null false ${paramsJson.toDisplayString()}")
                try {
                    // The request is launched without waiting for it; true is returned even when
                    // launch throws, and the throwable is only logged.
                    ReactNativeService.scope.launch {
                        info.invokeRequest(paramsJson)
                    }
                } catch (thr: Throwable) {
                    getLogger2().warn("ReactNativeApi", "ReactNativeMethod call failed null $paramsJson", thr)
                }
                isInterceptor = true
            }
            if (isInterceptor) return true
        }
        return false
    }

    fun callNativeMethodWithCallback(method: String, params: ReadableMap, promise: Promise): Boolean {
        if (isDataSourceInit.get()) {
            val interceptor = BridgeMethodRegistry
            val info = interceptor.eventMethods[method]
            var isInterceptor = false
            if (info != null) {
                val paramsJson = JsonBridge.toJsonObject(params)
                val handler = PromiseHolder(promise)
                // A numeric rnAppId goes through Double to Long, so 12 and 12.0 both become "12";
                // non-numeric primitives keep their raw content, and anything else gives null.
                val rnAppId = (paramsJson["rnAppId"] as? JsonPrimitive)?.let { primitive ->
                    val int = primitive.doubleOrNull
                    if (int != null) {
                        int.toLong().toString() ?: primitive.content
                    } else {
                        primitive.content
                    }
                }
                getLogger2().e(
                    "ReactNativeApi",
                    "call: with result ${info.methodName} " +
                            "login=${info.hasJob} reuse=${info.reusable} cancelable=${info.cancellable} " +
                            "rn=$rnAppId ${paramsJson.toDisplayString()}"
                )
                // Methods marked hasJob run in the session scope from requireLoginSession; the
                // others run in the shared ReactNativeService.scope.
                val scope = if (info.hasJob) {
                    requireLoginSession()
                } else {
                    ReactNativeService.scope
                }
                // The resolver joins the coroutine context below and holds handler, which wraps
                // the JS promise.
                val resolver = PromiseResolver(info.methodName, rnAppId, paramsJson, handler)

                // Auditing is only active when its config is loaded and enabled.
                val auditContextElement = run {
                    // Auditing needs both the config to be loaded and its value to be on;
                    // otherwise both listeners below are null.
                    if (ConfigurationItems.auditTracing.loaded.get() && ConfigurationItems.auditTracing.valueFlow.get()) {
                        CoroutineAuditContext()
                    } else null
                }

                // Two audits are started per call, one with the display form of the params and one
                // with an empty description.
                val userInfoListener = auditContextElement?.beginAudit(
                    0,
                    info.methodName,
                    paramsJson.toDisplayString()
                )
                val perfListener = auditContextElement?.beginAudit(
                    1,
                    info.methodName,
                    ""
                )

                // The audit element joins the context only when tracing is on;
                // EmptyCoroutineContext leaves the context unchanged otherwise.
                val job = scope.launch(Dispatchers.IO + resolver + (auditContextElement ?: EmptyCoroutineContext)) {
                    callJob(perfListener, info, rnAppId, auditContextElement, scope)
                }
                // The completion handler is attached only when auditing gave a listener;
                // invokeImmediately runs it at once if the job has already finished.
                userInfoListener?.let { listener ->
                    job.invokeOnCompletion(onCancelling = false, invokeImmediately = true, completionHandler(auditContextElement, listener, resolver))
                }

                isInterceptor = true
            }
            if (isInterceptor) return true
        }
        return false
    }

}
