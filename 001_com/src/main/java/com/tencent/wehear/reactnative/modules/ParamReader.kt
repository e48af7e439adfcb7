package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.reactnative.ext.getStringSafe

/** Reads the params of a bridge call, naming the call's arguments the way its handlers pass them. */
object ParamReader {
    /**
     * The string under key in source, or null when it is missing or not a string; params and
     * promise are the call's own arguments, given with their names.
     */
    fun getStringParam(
        params: ReadableMap,
        paramsName: String,
        promise: Promise,
        promiseName: String,
        source: ReadableMap,
        key: String
    ): String? = source.getStringSafe(key)
}
