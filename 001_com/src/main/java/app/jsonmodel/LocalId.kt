package app.jsonmodel

import kotlinx.serialization.json.JsonElement

/**
 * An id that can be written into JSON through toJsonElement.
 */
internal interface LocalId {
    fun toJsonElement(): JsonElement
}
