/*
 * Wraps one JSON element as a React Native Dynamic whose type is read at run time. Most accessors
 * forward to conversion helpers on the element; asString casts to JsonPrimitive, so an array or
 * object throws ClassCastException, isNull is true only for JsonNull, and recycle does nothing.
 */
package app.reactnative.wizard

import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

class JsonDynamic(private val element: JsonElement) : Dynamic {
    override fun asArray(): ReadableArray = JsonReadableArray(element.asJsonArray())

    override fun asBoolean(): Boolean = element.asBoolean()

    override fun asDouble(): Double = element.asDouble()

    override fun asInt(): Int = element.asInt()

    override fun asMap(): ReadableMap = element.toReadableMap()

    override fun asString(): String = (element as JsonPrimitive).content

    override fun getType(): ReadableType = element.toReadableType()

    override fun isNull(): Boolean = element == JsonNull

    override fun recycle() {}

}
