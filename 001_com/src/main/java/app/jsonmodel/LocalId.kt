package app.jsonmodel

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * An id that can be written into JSON through toJsonElement.
 */
interface LocalId {
    fun toJsonElement(): JsonElement

    /**
     * A local row id; two instances with the same value are the same key.
     */
    data class LongEntityId(val value: Long) : LocalId {
        override fun toJsonElement(): JsonElement = JsonPrimitive(value)

        override fun toString(): String = value.toString()
    }
}

typealias LongEntityId = LocalId.LongEntityId
