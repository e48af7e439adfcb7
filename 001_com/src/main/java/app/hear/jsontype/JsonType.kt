/*
 * Sealed base for record types: each supplies a name, id parsing, a localizer and an optional
 * handler. Equality, hashing and serialization all go by name alone, so two instances with one
 * name count as the same type.
 */
package app.hear.jsontype

import app.jsonmodel.LocalId
import kotlinx.serialization.Serializable

@Serializable(with = JsonTypeSerializer::class)
sealed class JsonType {
    abstract val name: String

    abstract suspend fun createLocalizer(): Localizer
    abstract fun parseId(id: String): LocalId
    abstract fun createHandler(rowId: LocalId, fromLocal: Boolean): NormalizeDomain?
    override fun equals(other: Any?): Boolean {
        return name == (other as? JsonType)?.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "JsonType(name='$name')"
    }
}
