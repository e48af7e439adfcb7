/*
 * Defines a serializable event that carries a type string, with equality and hashing based on that
 * string alone. Its companion exposes the fixed name through NamedItem.
 */
package com.tencent.weread.ds.hear.rn

import app.reactnative.wizard.NamedItem
import kotlinx.serialization.Serializable

@Serializable
class SyncListEvent(
    val type: String
) {
    companion object : NamedItem {
        private val TYPE_NAME = "SyncList"
        override val name: String
            get() = TYPE_NAME
    }

    /**
     * Two events are equal when their types match, consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncListEvent) return false

        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "SyncListEvent(type=$type)"
    }
}
