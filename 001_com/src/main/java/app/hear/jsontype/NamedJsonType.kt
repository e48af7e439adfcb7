/*
 * Types that carry only a name. Their ids parse as StringLocalId, they create no handler, and
 * their localizer is an UnsupportedLocalizer, so any localizer call on them throws.
 */
package app.hear.jsontype

import app.jsonmodel.LocalId
import app.jsonmodel.StringLocalId

/** Callers reach the named types' companion under this name. */
typealias ModelTypes = NamedJsonType

class NamedJsonType(override val name: String) : JsonType() {
    companion object {
        @JvmField
        val chatListType: JsonType = NamedJsonType("chatList")

        @JvmField
        val roomType: JsonType = NamedJsonType("room")

        @JvmField
        val localRecordType: JsonType = NamedJsonType("localRecord")
    }

    override suspend fun createLocalizer(): Localizer = UnsupportedLocalizer(this)

    override fun parseId(id: String): LocalId = StringLocalId(id)

    override fun createHandler(rowId: LocalId, fromLocal: Boolean): NormalizeDomain? = null
}
