package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

/**
 * An album as stored locally and as a related-album list carries it. Every field has a default,
 * so the adapter builds it with no arguments and fills only keys that are present.
 */
@JsonClass(generateAdapter = true)
class AlbumEntity {
    var albumId: String = ""
    var name: String = ""
    var cover: String = ""
    var authorName: String = ""
    var payType: Int = 0
    var trackCount: Int = 0

    /** The publisher's user id, when the album came with one. */
    var userId: Long? = null

    /** Local row id, derived from albumId the same way every entity id is. */
    val id: Long
        get() = toId(albumId)

    companion object {
        /** The local id of the album whose server id is albumId. */
        @JvmStatic
        fun toId(albumId: String): Long = generateId(albumId)
    }
}
