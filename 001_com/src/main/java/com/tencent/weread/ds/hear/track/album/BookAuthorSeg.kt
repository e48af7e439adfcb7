/*
 * Serializable author segment whose name and scheme are read-only body properties, so instances
 * built in code hold an empty name and null scheme.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
class BookAuthorSeg {
    val name: String = ""
    val scheme: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookAuthorSeg) return false

        if (name != other.name) return false
        return scheme == other.scheme
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null scheme hashes as 0, consistent with equals treating two nulls as equal.
        result = 31 * result + (scheme?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BookAuthorSeg(name=$name, scheme=$scheme)"
    }
}
