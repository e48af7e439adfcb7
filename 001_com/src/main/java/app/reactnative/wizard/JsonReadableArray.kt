/*
 * Presents a JSON array to React Native as a ReadableArray, reading elements by index through JSON
 * conversion helpers. getArray, getMap and getString throw ClassCastException when an element is
 * not the asked kind, getDynamic wraps the element for typing at run time, and isNull is true only
 * for JsonNull.
 */
package app.reactnative.wizard

import app.util2.CommonUtils
import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull

class JsonReadableArray(private val array: JsonArray) : ReadableArray {
    /**
     * React Native 0.68 declares these element getters non-null: an element of another type
     * throws, as its native arrays do.
     */
    override fun getArray(index: Int): ReadableArray =
        array[index].let { element ->
            element as? JsonArray ?: throw ClassCastException("element $index is not an array")
            JsonReadableArray(element)
        }

    override fun getBoolean(index: Int): Boolean =
        array[index].asBoolean()

    override fun getDouble(index: Int): Double =
        array[index].asDouble()

    override fun getDynamic(index: Int): Dynamic {
        return JsonDynamic(array[index] ?: JsonNull)
    }

    override fun getInt(index: Int): Int =
        array[index].asInt()

    override fun getMap(index: Int): ReadableMap =
        array[index].run {
            toReadableMapOrNull() ?: throw ClassCastException("element $index is not a map")
        }

    /**
     * A null from asString, for an element it cannot read as a string, becomes a
     * ClassCastException naming the index.
     */
    override fun getString(index: Int): String =
        array[index].asString() ?: throw ClassCastException("element $index is not a string")

    override fun getType(index: Int): ReadableType =
        array[index].toReadableType()

    override fun isNull(index: Int): Boolean = array[index] == JsonNull

    override fun size(): Int = array.size

    /**
     * Converted on the first toArrayList call and kept; each call returns a new ArrayList copy, so
     * a caller changing it leaves the cached list as it was.
     */
    private val lazyList by lazy { CommonUtils.jsonArrayToList(array) }
    override fun toArrayList(): ArrayList<Any?> = ArrayList(lazyList)
}
