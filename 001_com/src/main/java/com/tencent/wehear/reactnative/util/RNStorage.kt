/*
 * Backs React Native key-value storage calls. Each method takes a "key" from the JS arguments and
 * wraps it in a KVEntity. It reads with registerAutoRead or writes with writeKV, settling the
 * Promise synchronously on the calling thread rather than in a coroutine. A missing key, or a
 * missing value in setItem, ends the call through handleMissingParam before any storage access.
 */
package com.tencent.wehear.reactnative.util

import androidx.lifecycle.LifecycleOwner
import app.activity.LogTagOwner
import app.writeKV
import extensions.registerAutoRead
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.modules.handleMissingParam
import org.koin.core.component.KoinComponent

class RNStorage : LogTagOwner, KoinComponent {

    fun getItem(lifecycleOwner: LifecycleOwner?, params: ReadableMap, promise: Promise) {
        val key = params.getStringSafe("key") ?: run {
            handleMissingParam("key", promise)
            return
        }
        val kvEntity = KVEntity(key)
        // The promise gets whatever value the entity holds after registerAutoRead returns.
        registerAutoRead(kvEntity, true)
        promise.resolve(kvEntity.value)
    }

    fun removeItem(lifecycleOwner: LifecycleOwner?, params: ReadableMap, promise: Promise) {
        val key = params.getStringSafe("key") ?: run {
            handleMissingParam("key", promise)
            return
        }
        val kvEntity = KVEntity(key)
        // Removal writes a null value instead of calling a separate delete. The promise resolves
        // true whatever writeKV returns.
        kvEntity.value = null
        writeKV(kvEntity, true)
        promise.resolve(true)
    }

    fun setItem(lifecycleOwner: LifecycleOwner?, params: ReadableMap, promise: Promise) {
        val key = params.getStringSafe("key") ?: run {
            handleMissingParam("key", promise)
            return
        }
        val value = params.getStringSafe("value") ?: run {
            handleMissingParam("value", promise)
            return
        }
        val kvEntity = KVEntity(key)
        kvEntity.value = value
        // Resolves with what writeKV returns, not a fixed true.
        promise.resolve(writeKV(kvEntity, true))
    }

    companion object {
        /**
         * Lazily created on first use and shared by all callers.
         */
        val instance: RNStorage by lazy { RNStorage() }
    }
}
