/*
 * Converts data between React Native bridge types, org.json objects, Android Bundles and Moshi
 * JSON text. The safe getters check for the key first and catch any throw, which is logged through
 * handleException and replaced by null or a default. The integer-sensitive converters walk a
 * ReadableMap or ReadableArray recursively and turn whole-number doubles into Int or Long, and
 * toJSONString then serializes the result. toRNWritableMap goes the other way: Moshi writes the
 * object to JSON text, org.json parses it, and toWritableMap and toWritableArray copy it into
 * bridge types. The Moshi-backed functions read Moshi from Koin's GlobalContext, so Koin must be
 * started before they run.
 */
package com.tencent.wehear.reactnative.ext

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.central.AppLoggers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.context.GlobalContext
import kotlin.math.ceil

/**
 * A missing key gives null without calling getString; anything getString throws, such as for a
 * value of another type, is logged and also gives null.
 */
fun ReadableMap.getStringSafe(name: String): String? =
    try {
        if (hasKey(name)) getString(name) else null
    } catch (e: Throwable) {
        handleException(e)
        null
    }

/**
 * An absent key and a failed read both return defaultValue, so a caller cannot tell them apart
 * from a stored value equal to the default.
 */
fun ReadableMap.getIntSafe(name: String, defaultValue: Int = 0): Int =
    try {
        if (hasKey(name)) getInt(name) else defaultValue
    } catch (e: Throwable) {
        handleException(e)
        defaultValue
    }

fun ReadableMap.getDoubleSafe(name: String, defaultValue: Double = 0.0): Double =
    try {
        if (hasKey(name)) getDouble(name) else defaultValue
    } catch (e: Throwable) {
        handleException(e)
        defaultValue
    }

fun ReadableMap.getMapSafe(name: String): ReadableMap? =
    try {
        if (hasKey(name)) getMap(name) else null
    } catch (e: Throwable) {
        handleException(e)
        null
    }

fun ReadableMap.getArraySafe(name: String): ReadableArray? =
    try {
        if (hasKey(name)) getArray(name) else null
    } catch (e: Throwable) {
        handleException(e)
        null
    }

/**
 * The extension below compiles to the same static JVM signature (ReadableMap, String, boolean), so
 * this plain wrapper needs its own JVM name to avoid a clash.
 */
@JvmName("getBooleanSafeOf")
fun getBooleanSafe(map: ReadableMap, name: String, defaultValue: Boolean = false): Boolean = map.getBooleanSafe(name, defaultValue)

fun ReadableMap.getBooleanSafe(name: String, defaultValue: Boolean = false): Boolean =
    try {
        // Numbers also count as booleans: 1 or -0.5 read as true and 0 as false, while strings,
        // null and missing keys give defaultValue.
        when (if (hasKey(name)) getType(name) else null) {
            ReadableType.Boolean -> getBoolean(name)
            ReadableType.Number -> getDouble(name) != 0.0
            else -> defaultValue
        }
    } catch (e: Throwable) {
        handleException(e)
        defaultValue
    }

/**
 * No try here: an absent key and an explicit null both return true.
 */
fun ReadableMap.isNullSafe(name: String): Boolean =
    if (hasKey(name)) {
        isNull(name)
    } else {
        true
    }

fun ReadableMap.getTypeSafe(name: String): ReadableType? =
    try {
        if (hasKey(name)) {
            getType(name)
        } else {
            null
        }
    } catch (e: Throwable) {
        handleException(e)
        null
    }

/**
 * Failures from the safe getters and from ReadableMap.toJSONString end here; the stack trace is
 * logged under the tag "ReactTypeExt" and nothing is rethrown.
 */
fun handleException(e: Throwable) {
    AppLoggers.defaultLogger.error("ReactTypeExt", "handleException, e=${e.stackTraceToString()}")
}

/**
 * A Long is stored as a Double, so values above 2^53 lose precision; values of unlisted types are
 * dropped and the key stays unset.
 */
fun WritableMap.putObject(key: String, value: Any) = when (value) {
    is Boolean -> putBoolean(key, value)
    is Double -> putDouble(key, value)
    is String -> putString(key, value)
    is Long -> putDouble(key, value.toDouble())
    is Int -> putInt(key, value)
    is ReadableArray -> putArray(key, value)
    is ReadableMap -> putMap(key, value)
    // TODO: 其他不知道怎么处理
    else -> Unit
}

fun JSONObject.toBundle(): Bundle =
    Bundle().apply {
        keys().forEach { key ->
            parseJSONKeyIntoBundle(this@toBundle, key, this)
        }
    }

/**
 * Order matters: org.json's getBoolean also accepts the strings "true"/"false", and getInt/getLong
 * also take numbers and numeric strings, so each value lands in the first type that parses. A
 * number goes in as Int or Long only when that type holds it whole (3.5 stays a Double). Nested
 * objects become nested Bundles; arrays and JSON null fall through to getString and are stored as
 * text.
 */
fun parseJSONKeyIntoBundle(jsonObject: JSONObject, key: String, bundle: Bundle) = try {
    bundle.putBoolean(key, jsonObject.getBoolean(key))
} catch (_: JSONException) {
    try {
        // Example: 7 passes as Int 7. For 7.5, getInt gives 7 but getDouble gives 7.5, so the
        // check throws and the value falls through. For 3000000000 the Int is truncated and the
        // check fails, so the value moves on to the Long branch.
        bundle.putInt(key, jsonObject.getInt(key).also { if (it.toDouble() != jsonObject.getDouble(key)) throw JSONException(key) })
    } catch (_: JSONException) {
        try {
            bundle.putLong(key, jsonObject.getLong(key).also { if (it.toDouble() != jsonObject.getDouble(key)) throw JSONException(key) })
        } catch (_: JSONException) {
            try {
                bundle.putDouble(key, jsonObject.getDouble(key))
            } catch (_: JSONException) {
                val obj = jsonObject.get(key)
                if (obj is JSONObject) {
                    bundle.putBundle(key, obj.toBundle())
                } else {
                    bundle.putString(key, jsonObject.getString(key))
                }
            }
        }
    }
}

/**
 * 获取一个可以保留 "Int" 类型数字的 ArrayList 对象
 */
fun ReadableArray.toIntegerSensitiveArrayList(): ArrayList<Any> =
    toArrayList().apply {
        // Indices come from the source array while writes go into the copy from toArrayList, so
        // positions match; nested maps and arrays are swapped for recursively converted copies.
        for (index in 0 until this@toIntegerSensitiveArrayList.size()) {
            when (getType(index)) {
                ReadableType.Number -> {
                    val numberValue = getDouble(index)
                    // The bridge delivers every number as Double, so 3.0 is stored as Int 3 here
                    // (a whole number beyond Int as Long) so that JSON output shows 3 rather than
                    // 3.0. A fractional value such as 3.5, NaN or infinity stays a Double.
                    if (!numberValue.isInfinite() && !numberValue.isNaN() && ceil(numberValue) == numberValue) {
                        set(index, numberValue.toLong().let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it })
                    }
                }
                ReadableType.Map -> getMap(index)?.let {
                    set(index, it.toIntegerSensitiveHashMap())
                }
                ReadableType.Array -> getArray(index)?.let {
                    set(index, it.toIntegerSensitiveArrayList())
                }
                else -> Unit
            }
        }
    }

/**
 * 获取一个可以保留 "Int" 类型数字的 HashMap 映射对象
 */
fun ReadableMap.toIntegerSensitiveHashMap(): Map<String, Any> =
    toHashMap().let { copy ->
        copy.toMutableMap().apply {
            // Iteration runs over the snapshot `copy` while writes go into the mutable copy, so
            // replacing values does not disturb iteration; types and numbers are read back from
            // the receiver map.
            copy.forEach { entry ->
                val key = entry.key
                // A null type from getTypeSafe falls to else, which keeps the value toHashMap
                // produced.
                when (getTypeSafe(key)) {
                    ReadableType.Number -> {
                        val numberValue = getDouble(key)
                        if (!numberValue.isInfinite() && !numberValue.isNaN() && ceil(numberValue) == numberValue) {
                            // Example: 42.0 becomes Int 42, 1e10 becomes Long 10000000000, and 2.5
                            // is left as a Double.
                            this[key] = numberValue.toLong().let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
                        }
                    }
                    ReadableType.Map -> {
                        getMap(key)?.let {
                            this[key] = it.toIntegerSensitiveHashMap()
                        }
                    }
                    ReadableType.Array -> {
                        getArray(key)?.let {
                            this[key] = it.toIntegerSensitiveArrayList()
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

/**
 * Any failure during conversion or serialization is logged and yields an empty string, which
 * callers must handle.
 */
fun ReadableMap.toJSONString(): String = try {
    toIntegerSensitiveHashMap().toJSONString()
} catch (e: Throwable) {
    handleException(e)
    ""
}

/**
 * The adapter is chosen by runtime class; this throws if Koin is not started or Moshi cannot build
 * an adapter for that class.
 */
fun Any.toJsonString(): String =
    GlobalContext.get().get<Moshi>().adapter(javaClass).toJson(this)

fun Any.toRNWritableMap(): WritableMap {
    val jsonClass = this::class.java.getAnnotation(JsonClass::class.java)
    // Only classes annotated @JsonClass(generateAdapter = true) are accepted; any other class
    // throws before serialization.
    return if (jsonClass?.generateAdapter != true) {
        throw IllegalArgumentException("不是通过 moshi 转换的对象 ${this::class.java.name}")
    } else {
        JSONObject(toJsonString()).toWritableMap()
    }
}

fun JSONObject.toWritableMap(): WritableMap {
    val ret = Arguments.createMap()
    for (key in keys()) {
        // Values of other types, such as JSONObject.NULL, match no branch, so the key is left out
        // of the result instead of being written as null.
        val value = get(key)
        when {
            value is Int -> ret.putInt(key, value)
            value is Long -> ret.putDouble(key, value.toDouble())
            value is Double -> ret.putDouble(key, value)
            value is Boolean -> ret.putBoolean(key, value)
            value is String -> ret.putString(key, value)
            value is JSONArray -> ret.putArray(key, value.toWritableArray())
            value is JSONObject -> ret.putMap(key, value.toWritableMap())
        }
    }
    return ret
}

fun JSONArray.toWritableArray(): WritableArray {
    val ret = Arguments.createArray()
    for (i in 0 until length()) {
        // Elements matching no branch, such as JSON null, are skipped, so the result can be
        // shorter than the source and later indices shift.
        when (val value = get(i)) {
            is Int -> ret.pushInt(value)
            is Long -> ret.pushDouble(value.toDouble())
            is Double -> ret.pushDouble(value)
            is Boolean -> ret.pushBoolean(value)
            is String -> ret.pushString(value)
            is JSONArray -> ret.pushArray(value.toWritableArray())
            is JSONObject -> ret.pushMap(value.toWritableMap())
        }
    }
    return ret
}

private fun Map<String, Any>.toJSONString(): String {
    // The adapter is built for Map<String, Any>, so nested maps, lists and the Int or Long values
    // made above go to Moshi's standard adapters.
    val adapter: JsonAdapter<Map<String, Any>> = GlobalContext.get().get<Moshi>()
        .adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java))
    return adapter.toJson(this)
}
