/*
 * Serializable payload of a custom command event: an integer type plus an optional message, an
 * accept flag, sender and receiver ids and a set of ids. Every field except type has a default, so
 * decoding input that omits them yields null, false or an empty set.
 */
package com.tencent.weread.ds.hear.voip.room

@kotlinx.serialization.Serializable
class CustomCommandEventData(
    val type: Int,
    val msg: String? = null,
    val accept: Boolean = false,
    val actualFromVid: Long? = null,
    val actualToVid: Long? = null,
    val vidSet: Set<Long> = emptySet(),

    ) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomCommandEventData) return false

        if (type != other.type) return false
        if (msg != other.msg) return false
        if (accept != other.accept) return false
        if (actualFromVid != other.actualFromVid) return false
        if (actualToVid != other.actualToVid) return false
        // Set equality ignores order, so two events listing the same ids in a different order
        // compare equal.
        if (vidSet != other.vidSet) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (msg?.hashCode() ?: 0)
        result = 31 * result + (if (accept) 1 else 0)
        result = 31 * result + (actualFromVid?.hashCode() ?: 0)
        result = 31 * result + (actualToVid?.hashCode() ?: 0)
        // A set's hash is the sum of its element hashes, which matches the order-free equality
        // check above.
        result = 31 * result + vidSet.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomCommandEventData(type=$type, msg=$msg, accept=$accept, actualFromVid=$actualFromVid, actualToVid=$actualToVid, vidSet=$vidSet)"
    }

}
