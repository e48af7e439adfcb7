/*
 * Wraps each token as a SyncKey2 with a shared version and type name, and parses
 * "token#version#type#number" strings back to their number.
 */
package app.sync.update

import app.hear.jsontype.JsonType

class TokenSet(tokens: List<String>, version: Long, type: JsonType) {

    val entries: Array<SyncKey2> =
        Array(tokens.size) { i -> SyncKey2(tokens[i], version, type.name) }

    fun first(): SyncKey2 = entries.first()

    fun matchToken(token: String?): Long? {
        if (token == null) return null

        val parts = token.split('#')
        if (parts.size != 4) return null

        val match = entries.firstOrNull {
            parts[0] == it.token &&
                parts[1] == it.version.toString() &&
                parts[2] == it.type
        } ?: return null

        // Null also when the fourth part is not a valid Long.
        return parts[3].toLongOrNull()
    }
}
