package com.tencent.wehear.core.storage.entity

/**
 * The kind of a track comment, sent to the server as value (a plain comment is 1).
 */
enum class CommentType(val value: Int) {
    Comment(1);

    companion object {
        /** Values this client does not know are read as plain comments. */
        fun fromValue(value: Int): CommentType = entries.firstOrNull { it.value == value } ?: Comment
    }
}
