/*
 * Converts between kotlinx.serialization JSON trees and React Native bridge values. Incoming
 * ReadableMap and ReadableArray values are walked recursively, with toJsonObject and toJsonArray
 * calling each other for nested maps and arrays. Outgoing JsonObjects are either wrapped in
 * JsonReadableMap or turned into a WritableMap, whose form depends on PreloadState.reactInited.
 * toReadableType supplies the type mapping that JsonReadableMap uses for getType.
 */
package app.reactnative.wizard

import app.util2.parseMap
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import kotlin.math.max
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import preload.PreloadState

fun JsonElement?.toReadableMapOrNull(): ReadableMap? {
    // Arrays, primitives and null all give null here rather than failing.
    return (this as? JsonObject)?.let { JsonReadableMap(it) }
}

fun JsonElement.toReadableMap(): ReadableMap {
    // Throws ClassCastException when the element is not a JsonObject.
    return JsonReadableMap(this as JsonObject)
}

fun JsonElement?.toReadableType(): ReadableType {
    return when (this) {
        // JsonNull is itself a JsonPrimitive, so it must be matched here, before the primitive
        // branch, or it would fall through to Number.
        null, JsonNull -> ReadableType.Null
        is JsonObject -> ReadableType.Map
        is JsonArray -> ReadableType.Array
        is JsonPrimitive -> {
            when {
                // String is tested first, so the quoted string "true" stays a String. Only an
                // unquoted true or false reaches the Boolean test, and anything else is a Number.
                this.isString -> ReadableType.String
                this.booleanOrNull != null -> ReadableType.Boolean
                else -> ReadableType.Number
            }
        }
    }
}

fun JsonObject.toWritableMap(): WritableMap {
    // Native maps only once React is initialised, as in WRRCTNativeEvent.createEvent.
    return if (PreloadState.reactInited) Arguments.makeNativeMap(this.parseMap()) else JavaOnlyMap.deepClone(toReadableMap())
}

fun ReadableArray.toJsonArray(): JsonArray {
    val list = ArrayList<JsonElement>(max(4, size()))
    for (i in 0 until size()) {
        list += when (this.getType(i)) {
            ReadableType.Null -> JsonNull
            ReadableType.Boolean -> JsonPrimitive(this.getBoolean(i))
            // Every number is read as a double, so an integer 3 comes back as 3.0.
            ReadableType.Number -> JsonPrimitive(this.getDouble(i))
            ReadableType.String -> JsonPrimitive(this.getString(i))
            // A missing nested value becomes JsonNull rather than being dropped, so indices stay
            // aligned with the source array.
            ReadableType.Map -> this.getMap(i)?.toJsonObject() ?: JsonNull
            ReadableType.Array -> this.getArray(i)?.toJsonArray() ?: JsonNull
        }
    }
    return JsonArray(list)
}

// Null entries and missing nested values are left out of the result.
fun ReadableMap.toJsonObject(): JsonObject {
    // LinkedHashMap keeps the keys in the order the iterator yields them.
    val map = LinkedHashMap<String, JsonElement>(32)
    val iter = this.keySetIterator()
    while (iter.hasNextKey()) {
        val key = iter.nextKey()
        when (this.getType(key)) {
            ReadableType.Null -> continue
            ReadableType.Boolean -> map[key] = JsonPrimitive(this.getBoolean(key))
            ReadableType.Number -> map[key] = JsonPrimitive(this.getDouble(key))
            ReadableType.String -> map[key] = JsonPrimitive(this.getString(key))
            ReadableType.Map -> map[key] = this.getMap(key)?.toJsonObject() ?: continue
            ReadableType.Array -> map[key] = this.getArray(key)?.toJsonArray() ?: continue
        }

    }
    return JsonObject(map)
}

/** The conversions above under one name, for callers outside this package. */
object JsonBridge {
    fun toJsonObject(map: ReadableMap): JsonObject = map.toJsonObject()

    fun toWritableMap(json: JsonObject): WritableMap = json.toWritableMap()

    fun toReadableMap(json: JsonElement): ReadableMap = json.toReadableMap()
}
