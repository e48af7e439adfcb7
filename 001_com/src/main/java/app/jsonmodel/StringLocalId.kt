/*
 * A LocalId holding a string, which it emits as a JSON string. Equality and hashing use only id,
 * so it never equals a LongEntityId with the same text.
 */
package app.jsonmodel

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

class StringLocalId(val id: String) : LocalId {

    override fun toJsonElement(): JsonElement = JsonPrimitive(id)

    override fun toString(): String = id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringLocalId) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
