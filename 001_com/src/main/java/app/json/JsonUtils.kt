package app.json

import app.util2.CommonUtils
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

object JsonUtils {
    /**
     * A null string gives JsonNull.
     */
    fun toJsonElement(value: String?): JsonElement = value.toJsonPrimitive()

    /**
     * Throws IllegalArgumentException when the element is not an object.
     */
    fun getJsonObject(element: JsonElement): JsonObject = element.jsonObject

    /** A number column value as a JSON number; null gives JsonNull. */
    fun encodeInt(value: Number?): JsonElement = JsonPrimitive(value)
}

fun String?.toJsonPrimitive(): JsonPrimitive = JsonPrimitive(this)

/**
 * The element as plain Kotlin values (Map, List, String, Boolean, Long, Double or null), as
 * CommonUtils.toPlainValue gives them.
 */
fun JsonElement?.toPlainValue(): Any? = CommonUtils.toPlainValue(this)
