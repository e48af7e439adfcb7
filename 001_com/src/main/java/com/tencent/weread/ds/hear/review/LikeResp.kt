/*
 * Serializable response holding a like count; equality, hashing and the text form depend on that
 * count alone.
 */
package com.tencent.weread.ds.hear.review

import kotlinx.serialization.Serializable

@Serializable
class LikeResp(val likesCount :Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LikeResp) return false

        return likesCount == other.likesCount
    }

    override fun hashCode(): Int {
        return likesCount
    }

    override fun toString(): String {
        return "LikeResp(likesCount=$likesCount)"
    }
}
