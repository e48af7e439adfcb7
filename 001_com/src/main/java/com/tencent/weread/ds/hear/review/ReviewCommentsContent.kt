/*
 * Serializable holder of a comment count that defaults to zero when the field is missing;
 * equality, hashing and printing use only the count.
 */
package com.tencent.weread.ds.hear.review

import kotlinx.serialization.Serializable

@Serializable
class ReviewCommentsContent(val commentsCount: Int = 0) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReviewCommentsContent) return false

        return commentsCount == other.commentsCount
    }

    override fun hashCode(): Int {
        // Returns the count itself, so equal counts always hash equally.
        return commentsCount
    }

    override fun toString(): String {
        return "ReviewCommentsContent(commentsCount=$commentsCount)"
    }
}
