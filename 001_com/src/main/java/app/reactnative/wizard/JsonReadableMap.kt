/*
 * Presents a JsonObject through React Native's ReadableMap interface. Each typed getter looks up
 * its key in the JsonObject on every call, and nested arrays, maps and dynamic values are wrapped
 * in JsonReadableArray, JsonReadableMap and JsonDynamic. Only getEntryIterator and toHashMap need
 * the whole object as a plain map, which parseMap builds through mapLazy.
 */
package app.reactnative.wizard

import app.util2.parseMap
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableMapKeySetIterator
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.Dynamic
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

/** Exposes a [JsonObject] to React Native as a read-only [ReadableMap]. */
class JsonReadableMap(val json: JsonObject) : ReadableMap {
    /**
     * Built on the first call to getEntryIterator or toHashMap and then reused; the wrapped
     * JsonObject is immutable, so the cache cannot go stale.
     */
    val mapLazy by lazy {
        json.parseMap()
    }

    override fun getArray(name: String): ReadableArray? {
        return (json[name] as? JsonArray)?.let {
            JsonReadableArray(it)
        }
    }

    override fun getBoolean(name: String): Boolean {
        return json[name].asBoolean()
    }

    override fun getDouble(name: String): Double {
        return json[name].asDouble()
    }

    /**
     * A missing key is wrapped as JsonNull, so the result is never null.
     */
    override fun getDynamic(name: String): Dynamic {
        return JsonDynamic(json[name] ?: JsonNull)
    }

    override fun getEntryIterator(): MutableIterator<MutableMap.MutableEntry<String, Any>> {
        @Suppress("UNCHECKED_CAST")
        return mapLazy.entries.iterator() as MutableIterator<MutableMap.MutableEntry<String, Any>>
    }

    override fun getInt(name: String): Int {
        return json[name].asInt()
    }

    override fun getMap(name: String): ReadableMap? {
        return json[name].toReadableMapOrNull()
    }

    override fun getString(name: String): String? {
        return json[name].asString()
    }

    override fun getType(name: String): ReadableType {
        return json[name].toReadableType()
    }

    override fun hasKey(name: String): Boolean {
        return json.containsKey(name)
    }

    /**
     * Unlike hasKey, this treats a missing key and an explicit JSON null the same.
     */
    override fun isNull(name: String): Boolean {
        val element = json[name]
        return element == null || element == JsonNull
    }

    override fun keySetIterator(): ReadableMapKeySetIterator {
        return JsonKeySetIterator(json.keys)
    }

    /**
     * Returns a shallow copy of the cached map, so callers that change it leave the cache
     * untouched.
     */
    override fun toHashMap(): HashMap<String, Any> {
        @Suppress("UNCHECKED_CAST")
        return HashMap(mapLazy) as HashMap<String, Any>
    }

    override fun toString(): String {
        return "JsonRnMapWrapper(json=$json)"
    }

}
